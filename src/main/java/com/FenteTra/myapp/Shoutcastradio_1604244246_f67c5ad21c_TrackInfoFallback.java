/*
 * Shows the info dialog for an item that has no fetched details. It removes dialog 3, cancels the
 * lookup and prepares the dialog. It then sets the station name and URL from the item with the
 * other fields empty, updates the display, marks the info ready and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604244246_f67c5ad21c_TrackInfoFallback implements Runnable {
    final Shoutcastradio_1604244246_f67c5ad21c activity;
    final AudioItem item;

    Shoutcastradio_1604244246_f67c5ad21c_TrackInfoFallback(Shoutcastradio_1604244246_f67c5ad21c activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Shoutcastradio_1604244246_f67c5ad21c.resetPlayback(this.activity);
        // Here the dialog is prepared before the fields are set, unlike the track info callback.
        Shoutcastradio_1604244246_f67c5ad21c.prepareInfoDialog(this.activity);
        this.activity.stationName = this.item.title;
        this.activity.artist = "";
        this.activity.album = "";
        this.activity.title = "";
        this.activity.description = "";
        this.activity.stationUrl = this.item.url;
        // This must run after all the fields are assigned, because updateDisplay reads them.
        Shoutcastradio_1604244246_f67c5ad21c.updateDisplay(this.activity);
        this.activity.infoReady = true;
        this.activity.showDialog(2);
    }
}
