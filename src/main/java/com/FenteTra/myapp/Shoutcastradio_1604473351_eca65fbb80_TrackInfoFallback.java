/*
 * Shows dialog 2 with only the item's own name and description: it closes dialog 3, cancels the
 * request, rebuilds the dialog, blanks title, artist, album and comment, and passes the fields on
 * through fillTrackInfo.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604473351_eca65fbb80_TrackInfoFallback
    implements Runnable
{

    Shoutcastradio_1604473351_eca65fbb80_TrackInfoFallback(Shoutcastradio_1604473351_eca65fbb80 activity, AudioItem item)
    {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Shoutcastradio_1604473351_eca65fbb80.cancelTrackInfoRequest(outer);
        // The dialog is rebuilt before the fields are set, the reverse of the callback's order.
        Shoutcastradio_1604473351_eca65fbb80.rebuildTrackInfoDialog(outer);
        outer.infoName = item.title;
        outer.infoTitle = "";
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;
        Shoutcastradio_1604473351_eca65fbb80.fillTrackInfo(outer);
        outer.infoAvailable = true;
        outer.showDialog(2);
    }

    final Shoutcastradio_1604473351_eca65fbb80 outer;
    final AudioItem item;
}
