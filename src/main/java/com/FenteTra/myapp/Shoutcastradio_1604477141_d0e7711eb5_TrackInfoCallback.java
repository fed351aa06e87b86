/*
 * Turns a lookup result into dialog 2. It closes dialog 3 and cancels the request. Title and image
 * URL come from the item, and artist, album and genre from the result. Then it fills, flags,
 * rebuilds and shows the dialog.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477141_d0e7711eb5_TrackInfoCallback implements TrackInfoCallback {
    final Shoutcastradio_1604477141_d0e7711eb5 activity;
    final AudioItem item;
    
    Shoutcastradio_1604477141_d0e7711eb5_TrackInfoCallback(final Shoutcastradio_1604477141_d0e7711eb5 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        activity.removeDialog(3);
        Shoutcastradio_1604477141_d0e7711eb5.cancelTrackInfoRequest(activity);
        activity.title = item.title;
        // A null result gives empty strings for artist, album and genre; the title always comes
        // from the item.
        if (trackInfo != null) {
            activity.artist = trackInfo.artist;
            activity.album = trackInfo.album;
            activity.genre = trackInfo.genre;
        }
        else {
            activity.artist = "";
            activity.album = "";
            activity.genre = "";
        }
        activity.subtitle = "";
        activity.imageUrl = item.imageUrl;
        Shoutcastradio_1604477141_d0e7711eb5.fillTrackInfo(activity);
        activity.ready = true;
        Shoutcastradio_1604477141_d0e7711eb5.rebuildTrackInfoDialog(activity);
        activity.showDialog(2);
    }
}
