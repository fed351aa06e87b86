/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a local broadcast. A loaded or expanded playlist is kept in a static
 * field that expand and save requests read as their source. Each status change is written to
 * private SharedPreferences, so other components can poll it through readStatus and the is-helpers
 * without binding to the service. Cancel requests are acted on in onStartCommand before queuing:
 * they flag the instance and cancel the current loader and expander, so the running request
 * notices when it checks them.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Shoutcastradio_1604469667_b6881d23f8_PlaylistManager extends IntentService {
    private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604469667_b6881d23f8.PlaylistManager.";
    /**
     * ACTION_PREFIX is a compile-time constant, so the static initializers below that call this
     * see its value rather than null.
     */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
    // Commands
    private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

    // Broadcasts
    private static final String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    /**
     * NOT_LOADED is sent when a load ends without a playlist and without cancellation; ERROR
     * covers empty filenames, cancellation, and failed expansion or save.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";

    // Extras
    private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
    /**
     * A value of 0 or less turns off the age check in loadPlaylist; createLoadIntent always sends
     * 0.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS= "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Resource ids of the four string arrays an expansion reads; a missing extra reads as 0.
     */
    private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";

    // Preference key of the stored status
    private static final String STATUS = "STATUS";

    /**
     * Static, so it outlives single requests and service instances within the process; successful
     * loads and expansions and setLoadedPlaylist write it, and EXPAND and SAVE read it.
     */
    private static Playlist loadedPlaylist = null;

    /**
     * These are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader = null;
    private volatile Playlist.PlaylistExpander expander = null;
    /**
     * Set by a cancel request and never cleared in this instance, so later loads here report
     * CANCELLED_LOADING and later expansions CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled = false;

    /**
     * Created in onCreate; every broadcast method below sends through it.
     */
    private android.support.v4.content.LocalBroadcastManager broadcaster = null;

    /**
     * Lets callers supply the playlist that the next EXPAND or SAVE request works on.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    public Shoutcastradio_1604469667_b6881d23f8_PlaylistManager() {
        super("Shoutcastradio_1604469667_b6881d23f8_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up the message broadcaster
        this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Stop any unfinished load (unless saving) or expansion
        if (this.status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handled here on the main thread before the intent is queued, so a cancel takes effect
        // while an earlier request is still running on the worker thread.
        if (intent != null && (ACTION_CANCEL).equals(intent.getAction()))
        {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }

        // The cancel intent is still passed on and queued; onHandleIntent then does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // An empty or null filename fails at once with ERROR_LOADING; the error broadcast
                // has the filename extra only for the empty string.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Checked after loadPlaylist returns, so a cancel that arrives mid-load
                    // overrides any playlist it produced and reports CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            final Intent intentBroadcast = new Intent();
                            intentBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            loadedPlaylist = playlist;
                            intentBroadcast.putExtra(EXTRA_FILENAME, filename);
                            intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(intentBroadcast);
                        }
                    }
                    else {
                        // Status is already NOT_FOUND, STALE or ERROR_LOADING from loadPlaylist
                        // and is sent along so receivers can tell these apart.
                        final Intent intentBroadcast = new Intent();
                        intentBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        intentBroadcast.putExtra(EXTRA_STATUS, status.name());
                        intentBroadcast.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(intentBroadcast);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // One read of the shared playlist, so the whole expansion uses the same source
                // even if setLoadedPlaylist runs meanwhile.
                final Playlist sourcePlaylist = loadedPlaylist;
                Playlist playlist = null;
                String playlistId = null;
                if (sourcePlaylist != null) {
                    playlistId = sourcePlaylist.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);

                    // A null filename passes this test; if the flag is set, savePlaylist then
                    // fails with ERROR_SAVING after the expansion has already been broadcast.
                    final boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel seen before expansion starts reports CANCELLED_EXPANDING with the
                    // source id and leaves the expander untouched.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    } else if (sourcePlaylist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // A new expander replaces any earlier one, so onStartCommand and
                            // onDestroy cancel only this expansion.
                            expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                            if (expander != null) {
                                // A resource id of 0 (extra not given) makes getStringArray throw
                                // Resources.NotFoundException, which ends in ERROR_EXPANDING.
                                try {
                                    final String[] files
                                            = resources.getStringArray(filesResId);
                                    final String[] titles
                                            = resources.getStringArray(titlesResId);
                                    final String[] descriptions
                                            = resources.getStringArray(descriptionsResId);
                                    final String[] trackTypes
                                            = resources.getStringArray(trackTypesResId);
                                    expander.description = sourcePlaylist.description;
                                    expander.category = sourcePlaylist.category;
                                    expander.author = sourcePlaylist.author;
                                    expander.version = sourcePlaylist.version;
                                    playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                                } catch (Resources.NotFoundException e) {
                                    // playlist stays null, so the code below reports
                                    // ERROR_EXPANDING.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Tested before the null check, so an expansion cancelled through
                    // onStartCommand or onDestroy reports CANCELLED_EXPANDING even if it returned
                    // a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService hears of the expansion before the broadcast and before any
                        // save.
                        AudioService.onPlaylistExpanded(playlist);

                        if (playlist != null) {
                            final Intent intentBroadcast = new Intent();
                            intentBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replacing the shared playlist means a later SAVE request writes the
                            // expanded version.
                            loadedPlaylist = playlist;
                            intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(intentBroadcast);
                        }
                        // Saving comes after the EXPANDED broadcast, so receivers get that first
                        // and then a SAVED or ERROR broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    // No playlist was loaded or set, so there is nothing to expand; the error
                    // broadcast carries neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself; a null shared playlist or a null or empty
                // filename ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = loadedPlaylist;
                savePlaylist(playlist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns the stored playlist only when the load succeeded and its timestamp is within
     * maxAgeMillisecs of now; every other path returns null, with the status recording why.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        long now = 0;

        Playlist newPlaylist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // now is taken before loading, so time spent in load does not count toward the
                // age.
                now  = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    // With the one-day default of 86,400,000 ms, a playlist stamped 90,000,000 ms
                    // ago is STALE, a timestamp in the future gives a negative age and is STALE
                    // too, and a max age of 0 accepts any timestamp.
                    if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        newPlaylist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(newPlaylist);
                    }
                } else {
                    // Cancelled and failed loads both record ERROR_LOADING here; onHandleIntent
                    // checks the loader again to report a cancel as CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException ex) {
                // Leave newPlaylist as null
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return newPlaylist;
    }

    /**
     * Writes the playlist to filename through a PlaylistLoader wrapping it and broadcasts SAVED on
     * success; a null playlist, a null or empty filename, or an IOException ends in ERROR_SAVING
     * and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean failed = false;
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    failed = true;
                }
            }
        }
        else {
            failed = true;
        }
        if (failed) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Each change is persisted at once, so readStatus in another component sees the latest step.
     */
    private void setStatus(PlaylistStatus statusCode) {
        status = statusCode;
        storeStatus(STATUS, status);
    }

    private void storeStatus(String key, PlaylistStatus status)
    {
        SharedPreferences statusSharedPreferences = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604469667_b6881d23f8.PlaylistManager", MODE_PRIVATE);
        if (statusSharedPreferences != null) {
            SharedPreferences.Editor statusSharedPreferencesEditor = statusSharedPreferences.edit();
            if (statusSharedPreferencesEditor != null) {
                statusSharedPreferencesEditor.putString(key, status.name());
                // commit() writes synchronously on the worker thread, so the stored value is in
                // place before any broadcast that follows.
                statusSharedPreferencesEditor.commit();
            }
        }
    }
    /**
     * Returns UNKNOWN when nothing is stored; a stored name that matches no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences statusSharedPreferences = context.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604469667_b6881d23f8.PlaylistManager", MODE_PRIVATE);
        if (statusSharedPreferences != null && statusSharedPreferences.contains(STATUS)) {
           result = PlaylistStatus.valueOf(statusSharedPreferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }
    /**
     * This helper and the two below go by the persisted status, so they answer without a running
     * service instance.
     */
    static boolean isExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * A max age of 0 turns off the age check, so this load accepts the stored playlist however old
     * its timestamp is.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604469667_b6881d23f8_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    private void broadcastSaved(String filename) {
        final Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        intentBroadcast.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intentBroadcast);
    }

    /**
     * The current status is always included so receivers can tell which step failed; filename and
     * id are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(BROADCAST_ERROR);
        intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        intentBroadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intentBroadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intentBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intentBroadcast);
    }
}
