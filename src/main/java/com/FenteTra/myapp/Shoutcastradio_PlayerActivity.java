/*
 * The player screen wires the base activity's hooks to its own parts. Playlist calls go to the
 * static playlist manager. Stream and track-info results come back through listener, callback,
 * fallback and error objects built around this activity. Those objects write the package-private
 * fields below, and the helpers here pass them on to the base's static methods.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Player": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_PlayerActivity extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for not-a-stream and connection errors, and read once
     * through takeStreamError.
     */
    String streamErrorMessage;
    String infoStationTitle;
    String infoArtist;
    String infoSongTitle;
    String infoAlbum;
    String infoComment;
    String infoDescription;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_PlayerActivity_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_PlayerActivity_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_PlayerActivity_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_PlayerActivity_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Reading clears the message, so a second call returns null until another error is stored.
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    void getTrackInfoFromShoutcastDotComAndStart(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void stopTrackInfoRequest() {
        cancelTrackInfoRequest(this);
    }

    void refreshControls() {
        rebuildTrackInfoDialog(this);
    }

    void updateTrackInfoDisplay() {
        // Passes station, artist, song, album, comment and description in that order; the callback
        // and fallback set all six before calling this.
        putTrackInfo(infoStationTitle, infoArtist, infoSongTitle, infoAlbum, infoComment, infoDescription);
    }
}
