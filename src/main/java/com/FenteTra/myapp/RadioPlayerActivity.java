/*
 * Runs the base radio screen with another playlist manager, whose loaded playlist serves as the
 * current one, and with its own stream listener and track info pieces. Those pieces get this
 * screen and write its own fields. The helper methods pass the fields, or the screen itself, on to
 * the base's static helpers, so that, for example, updateSongInfo followed by refreshViews gives
 * the next dialog 2 the song fields.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Radio Player": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class RadioPlayerActivity extends ShoutcastradioActivity {

    /**
     * The error that this screen's takeStreamError hands back once and then clears.
     */
    String streamErrorMessage;
    String songInfoItemTitle;
    String songInfoArtist;
    String songInfoTitle;
    String songInfoAlbum;
    String songInfoComment;
    String songInfoItemDescription;
    boolean songInfoShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604469667_b6881d23f8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604469667_b6881d23f8_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604469667_b6881d23f8_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new StreamCallback(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new RadioPlayerActivity_TrackInfoHandler(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new TrackInfoErrorToast(this);
    }

    /**
     * Reads streamErrorMessage instead of the base's streamError, so the error check in play sees
     * the error held here.
     */
    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    void handleStreamInfo(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void clearTrackInfoRequest() {
        cancelTrackInfoRequest(this);
    }

    void refreshViews() {
        rebuildTrackInfoDialog(this);
    }

    /**
     * Passes songInfoTitle as the song and songInfoItemTitle as the dialog title; call this before
     * refreshViews so the rebuilt dialog 2 gets the text.
     */
    void updateSongInfo() {
        putTrackInfo(songInfoItemTitle, songInfoArtist, songInfoTitle, songInfoAlbum, songInfoComment, songInfoItemDescription);
    }
}
