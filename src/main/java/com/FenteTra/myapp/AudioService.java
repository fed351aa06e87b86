/*
 * Runs on the main thread and holds at most one MediaPlayer. Each PLAY releases the current player
 * before preparing a new one asynchronously from EXTRA_URL. STOP, a playback error, a bad data
 * source or destruction releases the player and stops the service. The static playlist field is
 * replaced through the two static methods.
 */
package com.FenteTra.myapp;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * The playback service: ACTION_PLAY plays one stream with a MediaPlayer until ACTION_STOP. The
 * playlist managers tell it which playlist is loaded and which was expanded.
 */
public class AudioService extends Service {

    static final String ACTION_PLAY = "com.FenteTra.myapp.AudioService.action.PLAY";
    static final String ACTION_STOP = "com.FenteTra.myapp.AudioService.action.STOP";
    static final String EXTRA_URL = "com.FenteTra.myapp.AudioService.extra.URL";

    /** The playlist that the managers last loaded; an expansion replaces it. */
    private static volatile Playlist playlist;

    private MediaPlayer player;

    static void onPlaylistLoaded(Playlist loaded) {
        playlist = loaded;
    }

    static void onPlaylistExpanded(Playlist expanded) {
        playlist = expanded;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            // Without this release, a second PLAY would leave the earlier player still playing.
            release();
            player = new MediaPlayer();
            player.setOnPreparedListener(MediaPlayer::start);
            // Returning true marks the error as handled, so no completion listener is called.
            // stopSelf then leads to onDestroy, which releases the player.
            player.setOnErrorListener((mp, what, extra) -> {
                stopSelf();
                return true;
            });
            try {
                player.setDataSource(intent.getStringExtra(EXTRA_URL));
                player.prepareAsync();
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                stopSelf();
            }
        } else if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            release();
            stopSelf();
        }
        // Not sticky, so after the process is killed the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void release() {
        if (player != null) player.release();
        player = null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
