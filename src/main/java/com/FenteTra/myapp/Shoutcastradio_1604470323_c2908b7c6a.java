package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604470323 c290": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604470323_c2908b7c6a extends ShoutcastradioActivity {

    String lastStreamError;
    boolean showingTrackInfo;

    /**
     * Loading and holding the current playlist belong to this screen's own playlist manager.
     */
    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager.setLoadedPlaylist(playlist);
    }

    /**
     * Each request gets a new object bound to this screen and the item it is for.
     */
    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new ShoutcastStreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new ShoutcastTrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new ShoutcastTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new ShoutcastTrackInfoErrorRunnable(this);
    }

    /**
     * Hands out the stored error once. A second call returns null until the listener stores a new
     * message.
     */
    @Override
    String takeStreamError() {
        final String error = lastStreamError;
        lastStreamError = null;
        return error;
    }
}
