package com.FenteTra.myapp;

final class Shoutcastradio_1604477141_d0e7711eb5$16 implements TrackInfoCallback {
    final Shoutcastradio_1604477141_d0e7711eb5 this$0;
    final AudioItem val$item;
    
    Shoutcastradio_1604477141_d0e7711eb5$16(final Shoutcastradio_1604477141_d0e7711eb5 activity, final AudioItem item) {
        this$0 = activity;
        val$item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dismisses dialog 3 before updating fields and showing dialog 2.
        this$0.removeDialog(3);
        Shoutcastradio_1604477141_d0e7711eb5.access$4300(this$0);
        this$0.title = val$item.title;
        // A null result still counts as success: the track fields are blanked and the item's title
        // and image are used.
        if (trackInfo != null) {
            this$0.artist = trackInfo.artist;
            this$0.album = trackInfo.album;
            this$0.genre = trackInfo.genre;
        }
        else {
            this$0.artist = "";
            this$0.album = "";
            this$0.genre = "";
        }
        this$0.subtitle = "";
        this$0.imageUrl = val$item.imageUrl;
        Shoutcastradio_1604477141_d0e7711eb5.access$4100(this$0);
        // Set before the final calls and showing dialog 2, which may depend on it.
        this$0.ready = true;
        Shoutcastradio_1604477141_d0e7711eb5.access$4500(this$0);
        this$0.showDialog(2);
    }
}
