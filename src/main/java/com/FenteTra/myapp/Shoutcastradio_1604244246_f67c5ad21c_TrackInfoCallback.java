/*
 * Handles fetched track info for one item. It removes dialog 3, cancels the lookup and copies the
 * item's title and URL and the fetched artist, album and title onto the activity. It then
 * refreshes the display, marks the info ready, rebuilds the info dialog and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604244246_f67c5ad21c_TrackInfoCallback implements TrackInfoCallback {
    final Shoutcastradio_1604244246_f67c5ad21c activity;
    final AudioItem item;

    Shoutcastradio_1604244246_f67c5ad21c_TrackInfoCallback(Shoutcastradio_1604244246_f67c5ad21c activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Shoutcastradio_1604244246_f67c5ad21c.resetPlayback(this.activity);
        this.activity.stationName = this.item.title;
        // A null trackInfo still opens the dialog, with artist, album and title set to empty
        // strings.
        if (trackInfo != null) {
            this.activity.artist = trackInfo.artist;
            this.activity.album = trackInfo.album;
            this.activity.title = trackInfo.title;
        } else {
            this.activity.artist = "";
            this.activity.album = "";
            this.activity.title = "";
        }
        this.activity.description = "";
        this.activity.stationUrl = this.item.url;
        Shoutcastradio_1604244246_f67c5ad21c.updateDisplay(this.activity);
        this.activity.infoReady = true;
        Shoutcastradio_1604244246_f67c5ad21c.prepareInfoDialog(this.activity);
        this.activity.showDialog(2);
    }
}
