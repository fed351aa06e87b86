package com.FenteTra.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import shoutcast.ShoutcastServer;

/**
 * A caller's part for AudioCacheService, not a test (the build leaves it out unless named, see
 * README): under Robolectric, with the stand-in Shoutcast server running, it sends DOWNLOAD for
 * the URL that the property "url" names (by default the stand-in's audio file), then prints what
 * the service broadcasts and where the file went.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheRun {

    @Test
    public void run() throws Exception {
        AppHost.start();
        // Downloads need mounted shared storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Context context = RuntimeEnvironment.getApplication();
        final IntentFilter filter = new IntentFilter();
        // Only the download's events are listened for. Catalog events such as SAVED and LOADED are
        // not printed.
        for (String event : new String[] {"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "CANCELLED", "ERROR"}) {
            filter.addAction("com.FenteTra.myapp.AudioCache.broadcast." + event);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Prints the event name and all of its extras.
                System.out.println(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1) + " " + intent.getExtras());
                final String path = intent.getStringExtra("com.FenteTra.myapp.extra.TO_PATH");
                // DOWNLOADING is skipped so that a partly written file is not reported. isFile
                // also skips paths with no file.
                if (path != null && !intent.getAction().endsWith(".DOWNLOADING") && new File(path).isFile()) {
                    System.out.println("The file: " + path + " (" + new File(path).length() + " bytes)");
                }
            }
        }, filter);
        final String url = System.getProperty("url", "http://127.0.0.1:" + ShoutcastServer.port() + "/audio/clip.mp3");
        // Goes through startService, so AppHost.runServices creates the service and hands it the
        // intent as Android would.
        context.startService(new Intent("com.FenteTra.myapp.AudioCache.action.DOWNLOAD", null, context, AudioCacheService.class)
                .putExtra("com.FenteTra.myapp.extra.FROM_URI", url));
        // Runs the service and the downloader it starts, and delivers their broadcasts, before the
        // run ends.
        AppHost.runServices();
    }
}
