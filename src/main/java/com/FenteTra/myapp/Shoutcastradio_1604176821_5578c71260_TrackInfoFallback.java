package com.FenteTra.myapp;

/**
 * Completes the track-info flow with no result. It records the item URL and image URL, blanks
 * artist, title, album and comment, stores them through fillTrackInfo, sets trackInfoReady and
 * shows dialog 2.
 */
final class Shoutcastradio_1604176821_5578c71260_TrackInfoFallback implements Runnable
{
    final Shoutcastradio_1604176821_5578c71260 outer;

    final AudioItem item;

    Shoutcastradio_1604176821_5578c71260_TrackInfoFallback(Shoutcastradio_1604176821_5578c71260 outer, AudioItem item)
    {
        super();
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);

        Shoutcastradio_1604176821_5578c71260.cancelTrackInfoRequest(outer);
        // The dialog is rebuilt before the fields are written, which is the reverse of the
        // callback's order.
        Shoutcastradio_1604176821_5578c71260.rebuildTrackInfoDialog(outer);

        outer.trackHref = item.url;
        outer.trackArtist = "";
        outer.trackTitle = "";
        outer.trackAlbum = "";
        outer.trackComment = "";
        outer.trackImageUri = item.imageUrl;

        Shoutcastradio_1604176821_5578c71260.fillTrackInfo(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
