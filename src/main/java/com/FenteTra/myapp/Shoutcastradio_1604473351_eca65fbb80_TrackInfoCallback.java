/*
 * Fills the activity's info fields from a lookup result and shows them. Dialog 3 is closed and the
 * request cancelled first. The item supplies name and description, the result supplies title,
 * artist and album, and then dialog 2 is rebuilt and shown.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604473351_eca65fbb80_TrackInfoCallback implements TrackInfoCallback {
    final Shoutcastradio_1604473351_eca65fbb80 outer;
    final AudioItem item;

    Shoutcastradio_1604473351_eca65fbb80_TrackInfoCallback(Shoutcastradio_1604473351_eca65fbb80 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Shoutcastradio_1604473351_eca65fbb80.cancelTrackInfoRequest(outer);
        outer.infoName = item.title;
        // With a null result the track fields become empty strings, not null, before fillTrackInfo
        // reads them.
        if(trackInfo != null)
        {
            outer.infoTitle = trackInfo.title;
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
        } else
        {
            outer.infoTitle = "";
            outer.infoArtist = "";
            outer.infoAlbum = "";
        }
        outer.infoComment = "";
        outer.infoDescription = item.description;
        Shoutcastradio_1604473351_eca65fbb80.fillTrackInfo(outer);
        outer.infoAvailable = true;
        Shoutcastradio_1604473351_eca65fbb80.rebuildTrackInfoDialog(outer);
        outer.showDialog(2);
    }
}
