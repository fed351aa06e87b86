/*
 * Connects one radio screen to its own playlist manager and to the listener, callback and runnable
 * objects the base asks for through the create methods. Each of these objects is built with this
 * activity and, where one is given, the station item. The instance helpers forward to the base's
 * static methods with this activity, so code that holds the subclass can call them directly.
 * applyTrackInfo builds its putTrackInfo call from trackTitle, trackArtist and trackName.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1601738895 a601": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1601738895_a60145b992 extends ShoutcastradioActivity {

    /**
     * trackName is the third putTrackInfo argument in applyTrackInfo; trackTitle, trackArtist and
     * trackAlbum are not declared here, so they are inherited.
     */
    String trackName;
    String trackImageUrl;
    String trackUrl;
    boolean hasTrackInfo;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1601738895_a60145b992_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1601738895_a60145b992_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1601738895_a60145b992_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1601738895_a60145b992_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1601738895_a60145b992_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        // The fallback is a LoadRunnable and the error handler is an ErrorRunnable; only the
        // fallback receives the item.
        return new Shoutcastradio_1601738895_a60145b992_LoadRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1601738895_a60145b992_ErrorRunnable(this);
    }

    /**
     * Starts playback through the base's playStream for the given item and stream info.
     */
    void handleStreamInfo(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    /**
     * Only cancels the track-info request through the base; it clears no fields itself.
     */
    void resetTrackInfo() {
        cancelTrackInfoRequest(this);
    }

    /**
     * Forwards to rebuildTrackInfoDialog with this activity.
     */
    void updateViews() {
        rebuildTrackInfoDialog(this);
    }

    /**
     * Argument order: trackTitle, trackArtist, trackName, trackAlbum, an empty comment, then null.
     */
    void applyTrackInfo() {
        putTrackInfo(trackTitle, trackArtist, trackName, trackAlbum, "", null);
    }
}
