package com.FenteTra.myapp;

/**
 * Fallback that shows the station with blank track fields.
 */
final class Shoutcastradio_1604244246_f67c5ad21c$17 implements Runnable {
    final Shoutcastradio_1604244246_f67c5ad21c this$0;
    final AudioItem val$item;

    Shoutcastradio_1604244246_f67c5ad21c$17(Shoutcastradio_1604244246_f67c5ad21c activity, AudioItem item) {
        this.this$0 = activity;
        this.val$item = item;
    }


    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Shoutcastradio_1604244246_f67c5ad21c.resetPlayback(this.this$0);
        // Here the dialog is prepared before the fields are set, unlike $16.
        Shoutcastradio_1604244246_f67c5ad21c.prepareInfoDialog(this.this$0);
        this.this$0.stationName = this.val$item.title;
        this.this$0.artist = "";
        this.this$0.album = "";
        this.this$0.title = "";
        this.this$0.description = "";
        this.this$0.stationUrl = this.val$item.url;
        Shoutcastradio_1604244246_f67c5ad21c.updateDisplay(this.this$0);
        this.this$0.infoReady = true;
        this.this$0.showDialog(2);
    }
}
