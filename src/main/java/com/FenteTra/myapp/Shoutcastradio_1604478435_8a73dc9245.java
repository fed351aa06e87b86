/*
 * Radio screen variant that supplies its own listener, callback, fallback and error classes to
 * ShoutcastradioActivity through factory overrides. It holds the info fields those pieces fill:
 * name, artist, title, album, comment and the item description. fillTrackInfo copies all six into
 * putTrackInfo in that order. Playlist access goes to the manager's getLastPlaylist and
 * setLastPlaylist static methods.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604478435 8a73": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604478435_8a73dc9245 extends ShoutcastradioActivity {

    String streamErrorMessage;
    String infoName;
    String infoArtist;
    String infoTitle;
    String infoAlbum;
    String infoComment;
    String infoDescription;
    /**
     * Set true by the callback and the fallback once the info fields are filled.
     */
    boolean infoAvailable;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604478435_8a73dc9245_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604478435_8a73dc9245_PlaylistManager.getLastPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604478435_8a73dc9245_PlaylistManager.setLastPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604478435_8a73dc9245_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604478435_8a73dc9245_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604478435_8a73dc9245_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604478435_8a73dc9245_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Read and clear, so each recorded stream error message is returned at most once; with
        // none pending the result is null.
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604478435_8a73dc9245 activity) {
        activity.putTrackInfo(activity.infoName, activity.infoArtist, activity.infoTitle, activity.infoAlbum, activity.infoComment, activity.infoDescription);
    }
}
