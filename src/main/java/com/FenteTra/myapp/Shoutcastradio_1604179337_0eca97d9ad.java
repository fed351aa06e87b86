/*
 * Connects one radio screen to ShoutcastradioActivity. Playlist calls go to its own static
 * playlist manager, and the factories return objects bound to this activity and an AudioItem. The
 * static helpers only forward: handleStreamInfo to playStream, clearPlaybackState to
 * cancelTrackInfoRequest and clearTrackInfo to rebuildTrackInfoDialog.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604179337 0eca": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604179337_0eca97d9ad extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for ERROR_NOT_A_STREAM and ERROR_CONNECTION; takeStreamError
     * returns it and resets it to null, so each message is handed out once.
     */
    String lastStreamError;
    /**
     * Reset to an empty string by the track info callback and the fallback.
     */
    String coverArtUrl;
    boolean showingTrackInfo;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604179337_0eca97d9ad_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604179337_0eca97d9ad_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604179337_0eca97d9ad_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604179337_0eca97d9ad_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        final String error = lastStreamError;
        lastStreamError = null;
        return error;
    }

    static void handleStreamInfo(Shoutcastradio_1604179337_0eca97d9ad activity, AudioItem item, StreamInfo streamInfo) {
        ShoutcastradioActivity.playStream(activity, item, streamInfo);
    }

    static void clearPlaybackState(Shoutcastradio_1604179337_0eca97d9ad activity) {
        ShoutcastradioActivity.cancelTrackInfoRequest(activity);
    }

    static void clearTrackInfo(Shoutcastradio_1604179337_0eca97d9ad activity) {
        ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
    }

    static void prepareTrackDisplay(Shoutcastradio_1604179337_0eca97d9ad activity) {
        // itemTitle, trackArtist, trackTitle, trackAlbum and itemDescription are inherited; the
        // comment argument is always an empty string.
        activity.putTrackInfo(activity.itemTitle, activity.trackArtist, activity.trackTitle, activity.trackAlbum, "", activity.itemDescription);
    }
}
