/*
 * Runs the base radio screen with another playlist manager and with its own stream listener and
 * track info pieces. Its listener records errors in streamErrorTitle, and its track info pieces
 * set streamInfoShown. The dialogs, the track fields and the playing logic otherwise come from the
 * base.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio Player": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class ShoutcastradioPlayerActivity extends ShoutcastradioActivity {

    /**
     * Read and cleared by takeStreamError, which replaces the base's streamError, so the error
     * check in play sees this screen's errors.
     */
    String streamErrorTitle;
    boolean streamInfoShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604177393_e5dffd6779_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604177393_e5dffd6779_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604177393_e5dffd6779_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new ShoutcastradioPlayerActivity_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new ShoutcastradioPlayerActivity_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new ShoutcastradioPlayerActivity_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new ShoutcastradioPlayerActivity_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        final String error = streamErrorTitle;
        streamErrorTitle = null;
        return error;
    }
}
