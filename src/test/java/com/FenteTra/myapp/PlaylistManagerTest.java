/*
 * Drives the playlist manager service's LOAD, SAVE, EXPAND and CANCEL actions by calling
 * onHandleIntent directly on a service that Robolectric builds, and checks the local broadcasts it
 * sends and the status it records. setUp registers one receiver, so the shared broadcasts list
 * fills in delivery order, and received() cuts each action down to its broadcast name so lists can
 * be compared exactly. The current playlist is set through static calls, so setUp clears it and
 * each test seeds it before a job. The recorded status is read back through the static getStatus.
 * The last test repeats the expansion checks for every service in the manifest whose name ends in
 * PlaylistManager, each under its own action prefix.
 */
package com.FenteTra.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The playlist jobs, through the manager of ShoutcastradioActivity, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Action and broadcast names are this prefix plus "action." or "broadcast." and a name, e.g.
     * PREFIX + "action.LOAD". The extra keys below carry no prefix, so the last test sends the
     * same keys to every manager.
     */
    static final String PREFIX = Shoutcastradio_Service_PlaylistManager.getActionPrefix();
    static final String EXTRA = "com.FenteTra.myapp.PlaylistManager.extra.";

    /**
     * Filled by every receiver that listen() registers, in delivery order. Tests clear it before
     * each step whose broadcasts they compare.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private Shoutcastradio_Service_PlaylistManager manager;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The current playlist is set statically and would otherwise carry over from an earlier
        // test. It is cleared before the service is built, and tests that need one set it
        // themselves.
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(null);
        // Registered before any job runs, so no broadcast of the first handle() is missed.
        listen(PREFIX);
        manager = Robolectric.buildIntentService(Shoutcastradio_Service_PlaylistManager.class).create().get();
    }

    /**
     * Each call adds one more receiver for the five broadcast names under the given prefix.
     * Registering the same prefix twice would put every broadcast into the list twice and break
     * the exact-list assertions, so the last test skips PREFIX.
     */
    private void listen(String prefix) {
        final IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            filter.addAction(prefix + "broadcast." + name);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * For example, action("SAVE", "a.json") gives the action PREFIX + "action.SAVE" with the
     * filename extra "a.json". The name is not checked here.
     */
    static Intent action(String name, String filename) {
        return new Intent(PREFIX + "action." + name).putExtra(EXTRA + "FILENAME", filename);
    }

    /**
     * Adds SAVE_AFTER_EXPANDING, so one EXPAND job both expands and saves and yields
     * PLAYLIST_EXPANDED then PLAYLIST_SAVED. The two-argument form below leaves it out, and then
     * no save broadcast follows.
     */
    static Intent expand(String filename) {
        return expand(PREFIX, filename).putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    /**
     * Passes the four string-array resource ids that the expansion reads. Item i takes element i
     * of each array, as expandBuildsOneItemPerFileAndSaves checks.
     */
    static Intent expand(String prefix, String filename) {
        return new Intent(prefix + "action.EXPAND").putExtra(EXTRA + "FILENAME", filename)
                .putExtra(EXTRA + "FILES_RES_ID", R.array.shoutcastradioactivity_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.shoutcastradioactivity_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.shoutcastradioactivity_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.shoutcastradioactivity_track_types);
    }

    private void handle(Intent intent) {
        handle(manager, intent);
    }

    private static void handle(IntentService service, Intent intent) {
        // onHandleIntent is protected, so it is called by reflection on the test thread, without
        // IntentService's worker thread or onStartCommand. The job has therefore finished when
        // this returns.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        // LocalBroadcastManager delivers on the main looper, so idling it is what puts the job's
        // broadcasts into the list before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> received() {
        final List<String> names = new ArrayList<String>();
        // Keeps the text from "broadcast." on, e.g. PREFIX + "broadcast.ERROR" becomes
        // "broadcast.ERROR", so managers with different prefixes compare alike. Every action that
        // the filters let through contains that text, so indexOf does not give -1 here.
        for (Intent intent : broadcasts) names.add(intent.getAction().substring(intent.getAction().indexOf("broadcast.")));
        return names;
    }

    private PlaylistStatus status() {
        return Shoutcastradio_Service_PlaylistManager.getStatus(RuntimeEnvironment.getApplication());
    }

    private static Playlist seed() {
        // Only id, title and author are set. Expansion fills the items and keeps the rest, as the
        // author check in the expansion test shows.
        final Playlist playlist = new Playlist();
        playlist.id = "stations";
        playlist.title = "Stations";
        playlist.author = "FenteTra";
        return playlist;
    }

    @Test
    public void expandBuildsOneItemPerFileAndSaves() {
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(seed());
        // The seed must be current first. Without one, the same intent fails with ERROR_EXPANDING,
        // as expandAndSaveWithoutAPlaylistOrFilenameFail shows.
        handle(expand("stations.json"));
        assertEquals(List.of("broadcast.PLAYLIST_EXPANDED", "broadcast.PLAYLIST_SAVED"), received());
        final Playlist expanded = Shoutcastradio_Service_PlaylistManager.getCurrentPlaylist();
        final String[] files = context.getResources().getStringArray(R.array.shoutcastradioactivity_files);
        assertTrue(files.length >= 2);
        // One item per element of the files array, e.g. three files give three items.
        assertEquals(files.length, expanded.items.size());
        assertEquals("FenteTra", expanded.author);
        assertEquals(files[1], expanded.items.get(1).url);
        assertEquals(context.getResources().getStringArray(R.array.shoutcastradioactivity_titles)[1], expanded.items.get(1).title);
        assertEquals(context.getResources().getStringArray(R.array.shoutcastradioactivity_descriptions)[1], expanded.items.get(1).description);
        assertEquals(context.getResources().getStringArray(R.array.shoutcastradioactivity_track_types)[2], expanded.items.get(2).type);
        // The save lands in the app's files directory under the filename extra.
        assertTrue(new File(context.getFilesDir(), "stations.json").isFile());
        assertEquals(PlaylistStatus.SAVED, status());
    }

    @Test
    public void loadOfASavedFileIsFreshAndBecomesCurrent() {
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(seed());
        handle(expand("stations.json"));
        final Playlist saved = Shoutcastradio_Service_PlaylistManager.getCurrentPlaylist();
        // With the current playlist and the list cleared, everything asserted below can only come
        // from the load.
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(null);
        broadcasts.clear();

        // The file was just written, so it is younger than the 60000 ms (one minute) limit and
        // loads as FRESH. The broadcast carries the filename and the loaded playlist's id, here
        // the seed's "stations".
        handle(action("LOAD", "stations.json").putExtra(EXTRA + "MAX_AGE_MILLISECS", 60000L));
        assertEquals(List.of("broadcast.PLAYLIST_LOADED"), received());
        assertEquals("stations.json", broadcasts.get(0).getStringExtra(EXTRA + "FILENAME"));
        assertEquals("stations", broadcasts.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
        assertEquals(PlaylistStatus.FRESH, status());
        final Playlist loaded = Shoutcastradio_Service_PlaylistManager.getCurrentPlaylist();
        assertEquals(saved.title, loaded.title);
        assertEquals(saved.items.size(), loaded.items.size());
        // Every field that the expansion set survives the write and the read, item by item and in
        // order.
        for (int i = 0; i < saved.items.size(); i++) {
            assertEquals(saved.items.get(i).url, loaded.items.get(i).url);
            assertEquals(saved.items.get(i).title, loaded.items.get(i).title);
            assertEquals(saved.items.get(i).description, loaded.items.get(i).description);
            assertEquals(saved.items.get(i).type, loaded.items.get(i).type);
        }
    }

    @Test
    public void saveWritesTheCurrentPlaylist() {
        final Playlist playlist = seed();
        playlist.items.add(new AudioItem("http://127.0.0.1/a.pls", "A", "First", "shoutcast"));
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(playlist);
        // SAVE writes the current playlist as it stands under the filename extra, without any
        // expansion first.
        handle(action("SAVE", "saved.json"));
        assertEquals(List.of("broadcast.PLAYLIST_SAVED"), received());
        assertEquals(PlaylistStatus.SAVED, status());
        assertTrue(new File(context.getFilesDir(), "saved.json").isFile());
    }

    @Test
    public void loadsThatDoNotLoad() {
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(seed());
        handle(action("SAVE", "old.json"));
        // Backdates the file by 2 × 86400000 ms, i.e. two days. With no MAX_AGE_MILLISECS extra,
        // the load then reports STALE, both in the broadcast's STATUS extra and in the recorded
        // status.
        assertTrue(new File(context.getFilesDir(), "old.json").setLastModified(System.currentTimeMillis() - 2 * 86400000L));
        broadcasts.clear();

        handle(action("LOAD", "old.json"));
        assertEquals(List.of("broadcast.PLAYLIST_NOT_LOADED"), received());
        assertEquals("STALE", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.STALE, status());

        broadcasts.clear();
        // A file that does not exist gives NOT_LOADED with NOT_FOUND, not an ERROR broadcast.
        handle(action("LOAD", "missing.json"));
        assertEquals(List.of("broadcast.PLAYLIST_NOT_LOADED"), received());
        assertEquals(PlaylistStatus.NOT_FOUND, status());

        broadcasts.clear();
        // An empty filename gives ERROR and ERROR_LOADING instead.
        handle(action("LOAD", ""));
        assertEquals(List.of("broadcast.ERROR"), received());
        assertEquals(PlaylistStatus.ERROR_LOADING, status());
    }

    @Test
    public void expandAndSaveWithoutAPlaylistOrFilenameFail() {
        // setUp left no current playlist, so the expansion has nothing to fill and fails.
        handle(expand("stations.json"));
        assertEquals(List.of("broadcast.ERROR"), received());
        assertEquals(PlaylistStatus.ERROR_EXPANDING, status());

        broadcasts.clear();
        // SAVE with no current playlist fails even when a filename is given.
        handle(action("SAVE", "nothing.json"));
        assertEquals(List.of("broadcast.ERROR"), received());
        assertEquals(PlaylistStatus.ERROR_SAVING, status());

        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(seed());
        broadcasts.clear();
        // With a playlist but no FILENAME extra at all, SAVE fails the same way.
        handle(new Intent(PREFIX + "action.SAVE"));
        assertEquals(List.of("broadcast.ERROR"), received());
        assertEquals(PlaylistStatus.ERROR_SAVING, status());
    }

    @Test
    public void cancelEndsLoadingAndExpanding() {
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(seed());
        // Saving first makes the file exist, so the load below can fail only because of the
        // cancel.
        handle(action("SAVE", "stations.json"));
        broadcasts.clear();
        // CANCEL goes through onStartCommand, not handle(). It still ends both the load and the
        // expansion that follow, so it stays in effect past the first job it stops.
        manager.onStartCommand(new Intent(PREFIX + "action.CANCEL"), 0, 1);

        handle(action("LOAD", "stations.json"));
        assertEquals(List.of("broadcast.ERROR"), received());
        // A cancelled load is sent as an ERROR broadcast whose STATUS extra names it.
        assertEquals("CANCELLED_LOADING", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));

        broadcasts.clear();
        handle(expand("stations.json"));
        assertEquals(List.of("broadcast.ERROR"), received());
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, status());
        // The error broadcast of a cancelled expansion carries the current playlist's id.
        assertEquals("stations", broadcasts.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
    }

    @Test
    public void staticStatusCallsReadTheRecordedStatus() {
        // Robolectric gives each test fresh shared preferences, so with nothing recorded yet the
        // status reads as UNKNOWN.
        assertEquals(PlaylistStatus.UNKNOWN, status());
        // Writes the STATUS key straight into the preferences file with mode 0 (MODE_PRIVATE).
        // This shows that the static checks report what is recorded there.
        context.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604468743_3fa6f66b31.PlaylistManager", 0)
                .edit().putString("STATUS", "EXPANDING").commit();
        assertTrue(Shoutcastradio_Service_PlaylistManager.isExpanding(RuntimeEnvironment.getApplication()));
        assertTrue(Shoutcastradio_Service_PlaylistManager.isLoadingOrExpanding(RuntimeEnvironment.getApplication()));
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(seed());
        handle(action("SAVE", "s.json"));
        // After a completed save, neither check is true.
        assertFalse(Shoutcastradio_Service_PlaylistManager.isLoadingOrExpanding(RuntimeEnvironment.getApplication()));
        assertFalse(Shoutcastradio_Service_PlaylistManager.isSavingOrExpanding(RuntimeEnvironment.getApplication()));
    }

    /**
     * Every manager that the manifest declares: the audio service hears of the expanded playlist,
     * and an expansion that lacks an array or follows a cancel ends with one error of its status.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void everyManagerReportsEachExpansionOnce() throws Exception {
        // Saved through the loader directly, so every manager can load the same seed file without
        // a SAVE job of its own.
        new Playlist.PlaylistLoader(seed()).save(context, "seed.json");
        final int files = context.getResources().getStringArray(R.array.shoutcastradioactivity_files).length;
        int managers = 0;
        // The services come from the manifest, so any declared manager that does not behave as
        // below fails this test under its own name.
        for (ServiceInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (!info.name.endsWith("PlaylistManager")) continue;
            managers++;
            final Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(info.name);
            // createLoadIntent is static and is called by reflection. Its action, e.g. P +
            // "action.LOAD", gives the manager's prefix P once "action.LOAD" is cut off.
            final Intent load = ReflectionHelpers.callStaticMethod(type, "createLoadIntent",
                    ClassParameter.from(Context.class, context), ClassParameter.from(String.class, "seed.json"));
            final String prefix = load.getAction().replace("action.LOAD", "");
            // PREFIX already has a receiver from setUp.
            if (!prefix.equals(PREFIX)) listen(prefix);
            // Each manager gets its own instance, built the same way as the one in setUp.
            final IntentService service = Robolectric.buildIntentService(type).create().get();
            broadcasts.clear();
            handle(service, load);
            // Without SAVE_AFTER_EXPANDING, so only LOADED and EXPANDED are expected and no save
            // follows.
            handle(service, expand(prefix, "seed.json"));
            assertEquals(info.name, List.of("broadcast.PLAYLIST_LOADED", "broadcast.PLAYLIST_EXPANDED"), received());
            // The expanded playlist must reach AudioService's static playlist field, read by
            // reflection, with one item per file.
            assertEquals(info.name, files, ((Playlist) ReflectionHelpers.getStaticField(AudioService.class, "playlist")).items.size());

            broadcasts.clear();
            final Intent withoutFiles = expand(prefix, "seed.json");
            // With the files array id removed, the expansion must fail with ERROR_EXPANDING.
            withoutFiles.removeExtra(EXTRA + "FILES_RES_ID");
            handle(service, withoutFiles);
            assertEquals(info.name, List.of("broadcast.ERROR"), received());
            assertEquals(info.name, "ERROR_EXPANDING", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));

            broadcasts.clear();
            // The cancel comes last for each manager, after the checks that need jobs to run
            // through.
            service.onStartCommand(new Intent(prefix + "action.CANCEL"), 0, 1);
            handle(service, expand(prefix, "seed.json"));
            assertEquals(info.name, List.of("broadcast.ERROR"), received());
            assertEquals(info.name, "CANCELLED_EXPANDING", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));
        }
        // The manifest must declare exactly 36 services whose names end in PlaylistManager, so
        // losing one is caught.
        assertEquals(36, managers);
    }
}
