/*
 * Shows dialog 2 with only the item's title and image URL: it closes dialog 3, cancels the
 * request, rebuilds the dialog, blanks artist, album, genre and subtitle, and passes the fields on
 * through fillTrackInfo.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477141_d0e7711eb5_TrackInfoFallback implements Runnable {
    final Shoutcastradio_1604477141_d0e7711eb5 activity;
    final AudioItem item;
    
    Shoutcastradio_1604477141_d0e7711eb5_TrackInfoFallback(final Shoutcastradio_1604477141_d0e7711eb5 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        Shoutcastradio_1604477141_d0e7711eb5.cancelTrackInfoRequest(activity);
        // The dialog is rebuilt before the fields are set, unlike the callback, which rebuilds
        // after fillTrackInfo.
        Shoutcastradio_1604477141_d0e7711eb5.rebuildTrackInfoDialog(activity);
        activity.title = item.title;
        activity.artist = "";
        activity.album = "";
        activity.genre = "";
        activity.subtitle = "";
        activity.imageUrl = item.imageUrl;
        Shoutcastradio_1604477141_d0e7711eb5.fillTrackInfo(activity);
        activity.ready = true;
        activity.showDialog(2);
    }
}
