/*
 * Binds the shared radio screen to this screen's own pieces. Each factory override returns a
 * listener, callback or runnable bound to this activity, and the playlist and load-intent
 * overrides forward to this screen's playlist manager. streamErrorMessage holds a pending stream
 * error for takeStreamError, and fillTrackInfo reads all the metadata fields together.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604472066 ab98": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604472066_ab98e8d5ba extends ShoutcastradioActivity {

    String streamErrorMessage;
    String metadataItemTitle;
    String metadataAlbum;
    String metadataArtist;
    String metadataTitle;
    String metadataDetails;
    String metadataItemDescription;
    boolean metadataDialogRequested;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604472066_ab98e8d5ba_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Returns the pending message and clears it to null, so a second call returns null until a
        // new error is stored.
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604472066_ab98e8d5ba activity) {
        // Arguments run item title, artist, title, album, details, item description, so artist
        // goes before album even though album is declared first.
        activity.putTrackInfo(activity.metadataItemTitle, activity.metadataArtist, activity.metadataTitle, activity.metadataAlbum, activity.metadataDetails, activity.metadataItemDescription);
    }
}
