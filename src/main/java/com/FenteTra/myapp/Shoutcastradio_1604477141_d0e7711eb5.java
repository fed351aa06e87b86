/*
 * Binds the shared base activity to this screen's playlist manager and helpers. The helpers store
 * a title, artist, album and genre in the fields below and set ready. fillTrackInfo then passes
 * them to putTrackInfo, and takeStreamError hands out the saved stream message once.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604477141 d0e7": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604477141_d0e7711eb5 extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for ERROR_NOT_A_STREAM and ERROR_CONNECTION, then read and
     * cleared by takeStreamError.
     */
    String errorMessage;
    String title;
    String artist;
    String album;
    String genre;
    String subtitle;
    String imageUrl;
    boolean ready;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604477141_d0e7711eb5_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604477141_d0e7711eb5_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604477141_d0e7711eb5_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604477141_d0e7711eb5_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        final String error = errorMessage;
        errorMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604477141_d0e7711eb5 activity) {
        // Genre is formatted through the track_genre string resource; the third argument is always
        // an empty string and the last always null. After the fallback or a null result, genre is
        // an empty string, so that is what the resource receives.
        activity.putTrackInfo(activity.title, activity.artist, "", activity.album, activity.getString(R.string.track_genre, activity.genre), null);
    }
}
