package com.FenteTra.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shoutcast.ShoutcastServer;

/** AudioCacheService's jobs, started by its intents and bound as Android does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

    /**
     * Prefix of every extra the service reads or writes; tests append names such as FROM_URI,
     * TO_PATH, STATUS or FILENAME.
     */
    static final String EXTRA = "com.FenteTra.myapp.extra.";
    /**
     * Its download is expected to come out at 48000 bytes.
     */
    static final String CLIP = "http://127.0.0.1:" + ShoutcastServer.port() + "/audio/clip.mp3";

    private final Context context = RuntimeEnvironment.getApplication();
    /** What the service broadcast: "EVENT" or, for STATUS_CHANGE, "STATE". */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Every broadcast in arrival order, so last() can find the newest of a kind.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    /**
     * Notification progress values, one read at each FileDownloader PROGRESS broadcast.
     */
    private final List<Integer> progress = new ArrayList<Integer>();
    private AudioCacheService cache;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Storage.isAvailable tests for exactly this state, so the downloads see shared storage as
        // present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final IntentFilter filter = new IntentFilter();
        for (String event : new String[] {"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED",
                "SAVED", "LOADED", "CANCELLED", "ERROR"}) {
            filter.addAction("com.FenteTra.myapp.AudioCache.broadcast." + event);
        }
        // An intent's categories must all appear in the filter, so broadcasts carrying
        // CATEGORY_DEFAULT match only with this.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Keeps the text after the last dot: for an action ending in broadcast.DOWNLOADED
                // that gives DOWNLOADED.
                final String event = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
                // heard holds STATUS values and event names alike, which is how the same word can
                // appear twice in a row.
                heard.add(event.equals("STATUS_CHANGE") ? intent.getStringExtra(EXTRA + "STATUS") : event);
                broadcasts.add(intent);
            }
        }, filter);
        cache = bind();
    }

    /** Creates the service and binds to it, as Android does for a client in this process. */
    @SuppressWarnings("unchecked")
    private AudioCacheService bind() {
        final AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        // Registered in AppHost.services so that start and runServices reach this instance rather
        // than building another.
        AppHost.services.put(AudioCacheService.class, service);
        return ((ServiceBinder<AudioCacheService>) service.onBind(new Intent(context, AudioCacheService.class))).getService();
    }

    /**
     * Calls onStartCommand directly, then runs whatever services the call queued, such as
     * FileDownloader, until none are left.
     */
    private void start(String action, String extra, String value) throws Exception {
        final Intent intent = new Intent("com.FenteTra.myapp.AudioCache.action." + action, null, context, AudioCacheService.class);
        // A null extra sends the bare action, as for SAVE_CACHE or LOAD_CACHE without FILENAME.
        if (extra != null) intent.putExtra(EXTRA + extra, value);
        AppHost.services.get(AudioCacheService.class).onStartCommand(intent, 0, 1);
        AppHost.runServices();
    }

    private Intent last(String event) {
        // Searches from the end, so of two DOWNLOADED broadcasts it returns the second; with no
        // match it fails, listing heard.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).getAction().endsWith("." + event)) return broadcasts.get(i);
        }
        throw new AssertionError("no " + event + " in " + heard);
    }

    @Test
    public void downloadsAFileWithItsNotification() throws Exception {
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final IntentFilter progressFilter = new IntentFilter("com.FenteTra.myapp.FileDownloader.broadcast.PROGRESS");
        progressFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Reads the notification at each PROGRESS broadcast while the download runs; once
                // it ends none remain (size 0).
                final Notification shown = shadowOf(notifications).getNotification(R.id.audio_download_notification);
                progress.add(shown.extras.getInt(Notification.EXTRA_PROGRESS));
            }
        }, progressFilter);

        start("DOWNLOAD", "FROM_URI", CLIP);
        assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADING", "DOWNLOADED", "DOWNLOADED"), heard);
        final File file = new File(last("DOWNLOADED").getStringExtra(EXTRA + "TO_PATH"));
        assertEquals(Storage.directory(), file.getParentFile());
        assertEquals(48000, file.length());
        assertEquals(CacheItem.State.DOWNLOADED, cache.getCacheItem(CLIP).state);
        // The last reading equals the file size and the first is below it, so at least one reading
        // came mid-download.
        assertEquals(48000, (int) progress.get(progress.size() - 1));
        assertTrue(progress.get(0) < 48000);
        assertEquals(0, shadowOf(notifications).size());

        heard.clear();
        // A second DOWNLOAD of a cached URI only reports READY and ALREADY_IN_CACHE and shows no
        // notification.
        start("DOWNLOAD", "FROM_URI", CLIP);
        assertEquals(List.of("READY", "ALREADY_IN_CACHE"), heard);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void downloadsThatFail() throws Exception {
        final String page = "http://127.0.0.1:" + ShoutcastServer.port() + "/page.html";
        // The HTML page is refused: ERROR's FILE extra names the content type, and nothing is left
        // at the item path.
        start("DOWNLOAD", "FROM_URI", page);
        assertEquals(CacheItem.State.ERROR, cache.getCacheItem(page).state);
        assertTrue(last("ERROR").getStringExtra(EXTRA + "FILE").contains("text/html"));
        assertFalse(new File(cache.getItemPath(page)).exists());

        // With the server stopped the download cannot connect; finally restarts it so later tests
        // still reach it.
        ShoutcastServer.stop();
        try {
            start("DOWNLOAD", "FROM_URI", CLIP);
        } finally {
            ShoutcastServer.start();
        }
        assertEquals(CacheItem.State.ERROR, cache.getCacheItem(CLIP).state);
        assertEquals("ERROR", heard.get(heard.size() - 1));
    }

    @Test
    public void cancelDownloadStopsARunningDownload() throws Exception {
        cache.startDownload(CLIP);
        cache.cancelDownload(CLIP);
        // startDownload and cancelDownload each queued a FileDownloader intent; taking them here,
        // in that order, keeps runServices from running them.
        final Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        final Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileDownloader.ACTION_CANCEL, cancel.getAction());
        // Android hands the cancel to the downloader's main thread while its worker downloads.
        final FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class).create().get();
        // The cancel reaches the downloader before the download is handled, and the item must
        // still end CANCELLED with no file kept.
        downloader.onStartCommand(cancel, 0, 2);
        downloader.onHandleIntent(download);
        AppHost.runServices();
        assertEquals(CacheItem.State.CANCELLED, cache.getCacheItem(CLIP).state);
        assertFalse(new File(cache.getItemPath(CLIP)).exists());
    }

    @Test
    public void deletesACachedFile() throws Exception {
        start("DOWNLOAD", "FROM_URI", CLIP);
        final File file = new File(cache.getItemPath(CLIP));
        assertTrue(file.exists());
        start("DELETE", "FROM_URI", CLIP);
        // Waits with await because DELETED may arrive after start returns.
        AppHost.await(() -> heard.contains("DELETED"));
        assertFalse(file.exists());
        assertEquals(file.getPath(), last("DELETED").getStringExtra(EXTRA + "TO_PATH"));
    }

    @Test
    public void savedCatalogLoadsInANewService() throws Exception {
        // Names the catalog file that SAVE_CACHE writes and a later service reads back.
        cache.selectCache("catalog.json");
        start("DOWNLOAD", "FROM_URI", CLIP);
        start("SAVE_CACHE", null, null);
        assertEquals("catalog.json", last("SAVED").getStringExtra(EXTRA + "FILENAME"));
        final String path = cache.getItemPath(CLIP);

        // a new process: the catalogs in memory are gone
        AppHost.start();
        // AppHost.start cleared cacheMaps, so the new service knows CLIP only once catalog.json
        // loads from disk.
        setUp();
        heard.clear();
        cache.selectCache("catalog.json");
        AppHost.runServices();
        assertEquals(List.of("LOADED"), heard);
        assertEquals(CacheItem.State.DOWNLOADED, cache.getCacheItem(CLIP).state);
        assertEquals(path, cache.getItemPath(CLIP));

        start("LOAD_CACHE", null, null);
        assertEquals(List.of("LOADED", "LOADED"), heard);

        // A catalog name with no file yields ERROR, not another LOADED.
        start("LOAD_CACHE", "FILENAME", "missing.json");
        assertEquals(List.of("LOADED", "LOADED", "ERROR"), heard);

        // left for another catalog before its load ended, catalog.json still loads when asked again
        AppHost.start();
        setUp();
        cache.selectCache("other.json");
        AppHost.runServices();
        cache.selectCache("catalog.json");
        cache.selectCache("other.json");
        AppHost.runServices();
        cache.selectCache("catalog.json");
        AppHost.runServices();
        heard.clear();
        // heard was cleared after the switches, so exactly one LOADED means the reload ran once.
        start("LOAD_CACHE", null, null);
        assertEquals(List.of("LOADED"), heard);
    }

    @Test
    public void catalogsSwitchMergeAndTakeDownloadsForOthers() throws Exception {
        // The same clip under another URI, through a query string, so the cache keeps it as a
        // separate item.
        final String other = "http://127.0.0.1:" + ShoutcastServer.port() + "/audio/clip.mp3?other";
        cache.selectCache("first.json");
        start("DOWNLOAD", "FROM_URI", CLIP);
        cache.selectCache("second.json");
        AppHost.runServices();
        // second.json starts empty, so the CLIP downloaded under first.json is not in it.
        assertFalse(cache.hasItem(CLIP));

        // a download started for second.json finishes after first.json is selected again
        cache.startDownload(other);
        cache.selectCache("first.json");
        AppHost.runServices();
        assertTrue(cache.hasItem(CLIP));
        // The finished download still broadcasts DOWNLOADED for other, but its state is written to
        // second.json on disk, not loaded into first.json.
        assertFalse(cache.isItemLoaded(other));
        assertEquals(other, last("DOWNLOADED").getStringExtra(EXTRA + "FROM_URI"));
        assertEquals(CacheItem.State.DOWNLOADED, AudioCacheMap.load(context.getFileStreamPath("second.json")).getState(other));

        // Merging pulls second.json's items into the selected first.json and then removes that
        // file, which await waits for.
        cache.mergeCache("second.json");
        AppHost.runServices();
        AppHost.await(() -> !context.getFileStreamPath("second.json").exists());
        assertTrue(cache.hasItem(CLIP));
        assertEquals(CacheItem.State.DOWNLOADED, cache.getCacheItem(other).state);

        // in a new process, what was downloaded before any catalog was named goes into the first
        AppHost.start();
        setUp();
        start("DOWNLOAD", "FROM_URI", other);
        cache.selectCache("third.json");
        // The download ran before any selectCache, yet third.json lists it once selected.
        assertTrue(cache.hasItem(other));
    }
}
