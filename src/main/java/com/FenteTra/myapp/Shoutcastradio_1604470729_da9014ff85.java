/*
 * Binds the shared radio screen to this screen's own pieces. The factory overrides return a
 * listener, callback or runnable bound to this activity, and the playlist and load-intent
 * overrides forward to this screen's playlist manager. The static helpers below forward to the
 * base's statics. The stream listener leaves errors in errorMessage for takeStreamError, and the
 * track-info pieces set itemName, artist, title and album before updateTrackViews reads them.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604470729 da90": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604470729_da9014ff85 extends ShoutcastradioActivity {

    String errorMessage;
    String itemName;
    String artist;
    String title;
    String album;
    String streamUrl;
    String itemUrl;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604470729_da9014ff85_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604470729_da9014ff85_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604470729_da9014ff85_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604470729_da9014ff85_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604470729_da9014ff85_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604470729_da9014ff85_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604470729_da9014ff85_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Returns the stored message and resets it to null, so each stored error is handed out
        // once.
        final String error = errorMessage;
        errorMessage = null;
        return error;
    }

    static void onStreamReady(Shoutcastradio_1604470729_da9014ff85 activity, AudioItem item, StreamInfo streamInfo) {
        ShoutcastradioActivity.playStream(activity, item, streamInfo);
    }

    static void resetPlayer(Shoutcastradio_1604470729_da9014ff85 activity) {
        ShoutcastradioActivity.cancelTrackInfoRequest(activity);
    }

    static void refreshPlaylist(Shoutcastradio_1604470729_da9014ff85 activity) {
        // Rebuilds the track-info dialog by forwarding to the base. The track-info callback calls
        // it after setting trackInfoReady.
        ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
    }

    static void updateTrackViews(Shoutcastradio_1604470729_da9014ff85 activity) {
        // Passes itemName, artist, title and album, then an empty string and null.
        activity.putTrackInfo(activity.itemName, activity.artist, activity.title, activity.album, "", null);
    }
}
