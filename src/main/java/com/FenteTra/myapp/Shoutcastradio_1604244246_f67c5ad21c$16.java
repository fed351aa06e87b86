package com.FenteTra.myapp;

/**
 * When track info arrives, this fills the activity's station fields and opens the info dialog.
 */
final class Shoutcastradio_1604244246_f67c5ad21c$16 implements TrackInfoCallback {
    final Shoutcastradio_1604244246_f67c5ad21c this$0;
    final AudioItem val$item;

    Shoutcastradio_1604244246_f67c5ad21c$16(Shoutcastradio_1604244246_f67c5ad21c activity, AudioItem item) {
        this.this$0 = activity;
        this.val$item = item;
    }


    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is closed before dialog 2 is shown.
        this.this$0.removeDialog(3);
        Shoutcastradio_1604244246_f67c5ad21c.resetPlayback(this.this$0);
        this.this$0.stationName = this.val$item.title;
        if (trackInfo != null) {
            this.this$0.artist = trackInfo.artist;
            this.this$0.album = trackInfo.album;
            this.this$0.title = trackInfo.title;
        } else {
            this.this$0.artist = "";
            this.this$0.album = "";
            this.this$0.title = "";
        }
        this.this$0.description = "";
        this.this$0.stationUrl = this.val$item.url;
        Shoutcastradio_1604244246_f67c5ad21c.updateDisplay(this.this$0);
        // infoReady is set after the display update and before prepareInfoDialog.
        this.this$0.infoReady = true;
        Shoutcastradio_1604244246_f67c5ad21c.prepareInfoDialog(this.this$0);
        this.this$0.showDialog(2);
    }
}
