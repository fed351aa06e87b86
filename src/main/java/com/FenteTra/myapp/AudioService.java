package com.FenteTra.myapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The playback service. The playlist managers tell it which playlist is loaded and which was
 * expanded.
 */
public class AudioService extends Service {

    /** The playlist that the managers last loaded; an expansion replaces it. */
    private static volatile Playlist playlist;

    static void onPlaylistLoaded(Playlist loaded) {
        playlist = loaded;
    }

    static void onPlaylistExpanded(Playlist expanded) {
        if (playlist == expanded) playlist = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
