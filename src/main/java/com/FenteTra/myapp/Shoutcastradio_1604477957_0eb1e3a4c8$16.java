package com.FenteTra.myapp;

final class Shoutcastradio_1604477957_0eb1e3a4c8$16 implements TrackInfoCallback {
    final Shoutcastradio_1604477957_0eb1e3a4c8 this$0;
    final AudioItem audioItem;

    Shoutcastradio_1604477957_0eb1e3a4c8$16(Shoutcastradio_1604477957_0eb1e3a4c8 shoutcastradio_1604477957_0eb1e3a4c8, AudioItem audioitem)
    {
        this$0 = shoutcastradio_1604477957_0eb1e3a4c8;
        audioItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is dismissed before dialog 2 is shown, so the two are never visible together.
        this$0.removeDialog(3);
        Shoutcastradio_1604477957_0eb1e3a4c8.access$4300(this$0);
        this$0.URL = audioItem.url;
        if (trackInfo != null)
        {
            this$0.trackArtist = trackInfo.artist;
            this$0.trackTitle = trackInfo.title;
            this$0.trackAlbum = trackInfo.album;
        } else
        {
            this$0.trackArtist = "";
            this$0.trackTitle = "";
            this$0.trackAlbum = "";
        }
        this$0.trackDetails = "";
        this$0.itemTitle = audioItem.title;
        Shoutcastradio_1604477957_0eb1e3a4c8.access$4100(this$0);
        // Set before access$4500 and showDialog(2) so that code sees the track info as shown.
        this$0.trackInfoShown = true;
        Shoutcastradio_1604477957_0eb1e3a4c8.access$4500(this$0);
        this$0.showDialog(2);
    }
}
