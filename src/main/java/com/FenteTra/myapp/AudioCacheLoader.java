/*
 * Runs on the IntentService worker thread, one request at a time. It reads the catalog file named
 * by FILENAME from the app's files, hands the parsed catalog to AudioCacheService under that same
 * name, and answers with one local broadcast whose action suffix names the outcome. The cancelled
 * flag, set when the service is destroyed, is the only link between the main thread and the
 * worker.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the catalog file FILENAME that AudioCacheSaver wrote and publishes it with
 * AudioCacheService.putCacheMap; broadcasts LOADED, FILE_NOT_FOUND, CANCELLED (the service was
 * stopped first) or ERROR, with FILENAME and MERGE_AND_DELETE passed back.
 */
public class AudioCacheLoader extends IntentService {

    private static final String BROADCAST = "com.FenteTra.myapp.AudioCacheLoader.broadcast.";

    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
        String event = "LOADED";
        try {
            final AudioCacheMap map = AudioCacheMap.load(getFileStreamPath(filename));
            // Checked after the read, so a catalog parsed after onDestroy is dropped instead of
            // being published to AudioCacheService.
            if (cancelled) {
                event = "CANCELLED";
            } else {
                AudioCacheService.putCacheMap(filename, map);
            }
        } catch (FileNotFoundException e) {
            event = "FILE_NOT_FOUND";
        } catch (IOException e) {
            e.printStackTrace();
            event = "ERROR";
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST + event)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("com.FenteTra.myapp.extra.FILENAME", filename)
                .putExtra("com.FenteTra.myapp.extra.MERGE_AND_DELETE",
                        intent.getBooleanExtra("com.FenteTra.myapp.extra.MERGE_AND_DELETE", false)));
    }
}
