/*
 * Connects one radio screen to ShoutcastradioActivity through a per-screen playlist manager and
 * four factories. It also gives instance wrappers around the base's static playStream,
 * cancelTrackInfoRequest and rebuildTrackInfoDialog.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604178685 3c30": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604178685_3c30569aed extends ShoutcastradioActivity {

    /**
     * Genre and description used by updateTrackInfo; the other track values it reads, trackTitle,
     * trackArtist, trackAlbum and trackComment, are inherited.
     */
    String trackGenre;
    String trackDescription;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604178685_3c30569aed_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604178685_3c30569aed_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604178685_3c30569aed_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604178685_3c30569aed_StreamInfoListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new TrackInfoListener(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new TrackInfoReadyTask(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new TrackInfoErrorTask(this);
    }

    void gotStreamInfo(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void onWaitFinished() {
        cancelTrackInfoRequest(this);
    }

    void refreshViews() {
        rebuildTrackInfoDialog(this);
    }

    void updateTrackInfo() {
        // Passes an empty third argument, and the fifth is trackComment followed by the
        // track_genre string formatted with trackGenre.
        putTrackInfo(trackTitle, trackArtist, "", trackAlbum, trackComment + getString(R.string.track_genre, trackGenre), trackDescription);
    }
}
