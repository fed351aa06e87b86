package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Writes the catalog that AudioCacheService.getCacheMap(FILENAME) holds to that file under the
 * app's files, as JSON, and broadcasts SAVED, CANCELLED (the service was stopped first) or ERROR.
 */
public class AudioCacheSaver extends IntentService {

    private static final String BROADCAST = "com.FenteTra.myapp.AudioCacheSaver.broadcast.";

    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    /** Started with startForegroundService, it shows that it works until it stops. */
    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground notification uses the "audio_cache" channel and stays until the service
        // is destroyed.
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
        final String filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
        final AudioCacheMap map = AudioCacheService.getCacheMap(filename);
        String event = "SAVED";
        // Checked once before the write; a stop during the save does not interrupt it.
        if (cancelled) {
            event = "CANCELLED";
        } else if (map == null) {
            event = "ERROR";
        } else {
            try {
                map.save(getFileStreamPath(filename));
            } catch (IOException e) {
                e.printStackTrace();
                event = "ERROR";
            }
        }
        // FILENAME is echoed so a receiver can tell which catalog the event is about.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST + event)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("com.FenteTra.myapp.extra.FILENAME", filename));
    }
}
