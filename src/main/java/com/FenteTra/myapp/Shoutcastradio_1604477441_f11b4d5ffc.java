/*
 * Binds the shared base activity to this screen's playlist manager and helpers. The callback
 * stores station name, artist, title, album, comment and URL in the fields below. fillTrackInfo
 * passes five of them to putTrackInfo, and takeStreamError hands out the saved stream message
 * once.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604477441 f11b": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604477441_f11b4d5ffc extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for ERROR_NOT_A_STREAM and ERROR_CONNECTION; null once
     * taken.
     */
    String lastStreamMessage;
    String trackDialogStation;
    String trackDialogArtist;
    String trackDialogTitle;
    String trackDialogAlbum;
    String trackDialogComment;
    String trackDialogUrl;
    /**
     * Set true by the callback once the fields are filled.
     */
    boolean trackDialogShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604477441_f11b4d5ffc_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoError(this);
    }

    /**
     * Read and clear: a second call with no new error gives null.
     */
    @Override
    String takeStreamError() {
        final String error = lastStreamMessage;
        lastStreamMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604477441_f11b4d5ffc activity) {
        // Arguments go station, artist, title, album, comment, and the last is always null.
        activity.putTrackInfo(activity.trackDialogStation, activity.trackDialogArtist, activity.trackDialogTitle, activity.trackDialogAlbum, activity.trackDialogComment, null);
    }
}
