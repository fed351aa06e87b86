/*
 * Connects one radio screen to the PlaylistManager class and to four callback objects built with
 * this activity. The stream listener may store an error message, which takeStreamError returns
 * once and then clears. The helper methods forward to the base's static methods.
 * renderDetailsLabels passes station, artist and track to putTrackInfo, with the other arguments
 * set to null or an empty string.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604177232 b50f": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604177232_b50ffb4fdf extends ShoutcastradioActivity {

    /**
     * Holds one stream error message until takeStreamError reads it and sets it back to null.
     */
    String streamErrorMessage;
    String station;
    String artist;
    String track;
    String url;
    String format;
    String type;
    boolean detailsShown;

    @Override
    Intent createLoadIntent(String filename) {
        // The playlist methods use PlaylistManager, with getLoadedPlaylist and setLoadedPlaylist
        // as its getter and setter.
        return PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return PlaylistManager.getLoadedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604177232_b50ffb4fdf_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoError(this);
    }

    /**
     * Read-and-clear: the first call after a stored error returns that error, and later calls
     * return null.
     */
    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    /**
     * This method is static, so the caller passes the activity explicitly; it calls playStream on
     * ShoutcastradioActivity.
     */
    static void handleStreamInfo(Shoutcastradio_1604177232_b50ffb4fdf activity, AudioItem item, StreamInfo streamInfo) {
        ShoutcastradioActivity.playStream(activity, item, streamInfo);
    }

    /**
     * Only cancels the track-info request through the base; no dialog is closed here.
     */
    void closeDialogs() {
        cancelTrackInfoRequest(this);
    }

    /**
     * Only rebuilds the track-info dialog through the base.
     */
    void hideProgress() {
        rebuildTrackInfoDialog(this);
    }

    /**
     * Passes station, artist and track, then null as the fourth argument, an empty comment and
     * null last. url, format and type are not part of this call.
     */
    void renderDetailsLabels() {
        putTrackInfo(station, artist, track, null, "", null);
    }
}
