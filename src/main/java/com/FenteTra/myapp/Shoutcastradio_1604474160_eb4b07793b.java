/*
 * Binds the shared base activity to this screen's playlist manager and helpers. It also adds
 * instance wrappers around the base's static stream and dialog methods, so the helpers call
 * through the activity. The helpers write the fields below; updateTrackInfoDialog passes them to
 * putTrackInfo, and takeStreamError hands out the saved message once.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604474160 eb4b": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604474160_eb4b07793b extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for ERROR_NOT_A_STREAM and ERROR_CONNECTION, and cleared by
     * takeStreamError.
     */
    String streamMessage;
    String dialogItemTitle;
    String dialogTrackTitle;
    String dialogTrackArtist;
    String dialogTrackAlbum;
    String dialogTrackExtra;
    String dialogItemDescription;
    /**
     * Set true by the callback and the fallback after the fields are passed on and before dialog 2
     * is shown.
     */
    boolean trackInfoShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604474160_eb4b07793b_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604474160_eb4b07793b_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604474160_eb4b07793b_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604474160_eb4b07793b_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Returns the saved message and resets it, so a repeat call with no new error gives null.
        final String error = streamMessage;
        streamMessage = null;
        return error;
    }

    void displayTrackInfo(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void finishTrackInfoRequest() {
        cancelTrackInfoRequest(this);
    }

    void resetTrackInfoDialog() {
        rebuildTrackInfoDialog(this);
    }

    /**
     * Argument order is item title, artist, track title, album, extra, description.
     */
    void updateTrackInfoDialog() {
        putTrackInfo(dialogItemTitle, dialogTrackArtist, dialogTrackTitle, dialogTrackAlbum, dialogTrackExtra, dialogItemDescription);
    }
}
