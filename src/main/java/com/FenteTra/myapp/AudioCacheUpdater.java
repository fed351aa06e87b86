/*
 * Handles SET_DOWNLOADED requests one at a time on the worker thread as a foreground service. It
 * uses the catalog AudioCacheService holds in memory if there is one, falls back to the file, and
 * starts an empty catalog when neither exists. The change is then written back to the file.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SET_DOWNLOADED records KEY as downloaded at PATH in the catalog AUDIO_CACHE_FILENAME, in memory
 * where AudioCacheService holds it and in its file, and broadcasts SAVED, CANCELLED (the service
 * was stopped first) or ERROR with the request's extras (KEY, PATH, ...).
 */
public class AudioCacheUpdater extends IntentService {

    private static final String BROADCAST = "com.FenteTra.myapp.AudioCacheUpdater.broadcast.";
    private static final String EXTRA = "com.FenteTra.myapp.extra.";

    private volatile boolean cancelled;

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    /** Started with startForegroundService, it shows that it works until it stops. */
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(R.id.audio_cache_notification, new NotificationCompat.Builder(this, "audio_cache")
                .setSmallIcon(android.R.drawable.stat_sys_download).build());
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action is ignored, with no broadcast.
        if (!"com.FenteTra.myapp.AudioCacheUpdater.action.SET_DOWNLOADED".equals(intent.getAction())) return;
        final String filename = intent.getStringExtra(EXTRA + "AUDIO_CACHE_FILENAME");
        final String key = intent.getStringExtra(EXTRA + "KEY");
        final File path = new File(intent.getStringExtra(EXTRA + "PATH"));
        String event = "SAVED";
        try {
            final File file = getFileStreamPath(filename);
            AudioCacheMap map = AudioCacheService.getCacheMap(filename);
            if (map == null) {
                try {
                    // A catalog read from the file here is only saved back; it is not handed to
                    // AudioCacheService.
                    map = AudioCacheMap.load(file);
                } catch (FileNotFoundException e) {
                    // With no file yet, the entry goes into a new empty catalog with the default
                    // size and no delete listener.
                    map = new AudioCacheMap(AudioCacheService.defaultCacheSize(), null);
                }
            }
            if (cancelled) {
                event = "CANCELLED";
            } else {
                // Only the file's name is kept, because getPath joins it to the cache directory.
                // The state is set last, so a status listener already sees the name and flag.
                map.setFileName(key, path.getName());
                map.setDownloaded(key, true);
                map.setState(key, CacheItem.State.DOWNLOADED);
                map.save(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            event = "ERROR";
        }
        // Copying the request keeps its extras in the broadcast. Clearing the component and
        // replacing the action turn the service intent into a local broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(intent).setComponent(null)
                .setAction(BROADCAST + event).addCategory(Intent.CATEGORY_DEFAULT));
    }
}
