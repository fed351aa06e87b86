/*
 * Binds the shared radio screen to this screen's own pieces. Each factory override returns a
 * listener, callback or runnable that holds this activity, and the playlist and load-intent
 * overrides forward to this screen's playlist manager. The pieces write the fields below and call
 * the static helpers, which forward to the base's statics. The stream listener leaves errors in
 * errorMessage, and the track-info pieces set stationName, artist, album and title before
 * updateDisplay reads them.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604244246 f67c": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604244246_f67c5ad21c extends ShoutcastradioActivity {

    String errorMessage;
    String stationName;
    String artist;
    String album;
    String title;
    String description;
    String stationUrl;
    boolean infoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager.getCachedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager.setCachedPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604244246_f67c5ad21c_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604244246_f67c5ad21c_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604244246_f67c5ad21c_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604244246_f67c5ad21c_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // This is a take-once read: it returns the pending message and resets it to null, so a
        // second call gets null until the listener stores another error.
        final String error = errorMessage;
        errorMessage = null;
        return error;
    }

    static void resetPlayback(Shoutcastradio_1604244246_f67c5ad21c activity) {
        ShoutcastradioActivity.cancelTrackInfoRequest(activity);
    }

    static void prepareInfoDialog(Shoutcastradio_1604244246_f67c5ad21c activity) {
        ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
    }

    static void updateDisplay(Shoutcastradio_1604244246_f67c5ad21c activity) {
        // Arguments go as name, artist, title, album, then an empty string and null, so title
        // comes third even though album is declared before it.
        activity.putTrackInfo(activity.stationName, activity.artist, activity.title, activity.album, "", null);
    }
}
