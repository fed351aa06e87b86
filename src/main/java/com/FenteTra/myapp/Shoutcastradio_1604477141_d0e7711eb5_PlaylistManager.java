/*
 * Runs as an IntentService that loads a cached playlist file, expands the current playlist from
 * string-array resources, and saves a playlist to a file, reporting each outcome by local
 * broadcast. Load, expand and save requests arrive as intents and run one at a time on the worker
 * thread in onHandleIntent. ACTION_CANCEL is caught earlier in onStartCommand on the main thread,
 * where it sets the cancel flag and marks the loader and expander cancelled. The loaded or
 * expanded playlist sits in a static field, so an expand works on whatever the last load stored.
 * setStatus writes each status to shared preferences, so other components can query it through the
 * static read helpers.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager extends IntentService {

    // Constants
    private static final String TAG = "Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager";
    /**
     * Preferences file holding the last status under the key "STATUS"; setStatus writes it and
     * readStatus reads it back through any ContextWrapper.
     */
    private static final String PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604477141_d0e7711eb5.PlaylistManager";
    /**
     * Prefix shared by the request actions and the broadcast actions; getActionPrefix returns it
     * to other classes.
     */
    private static final String PLAYLIST_MANAGER_ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604477141_d0e7711eb5.PlaylistManager.";

    // Broadcast Extras
    public static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
    /**
     * Carries the playlist file name in requests and in the loaded, not-loaded, saved and error
     * broadcasts.
     */
    public static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    /**
     * Maximum age in milliseconds for a cached playlist. A load without this extra uses 24 * 60 *
     * 60 * 1000 = 86,400,000 ms, one day. A value of 0 or less skips the age check, and 0 is what
     * createLoadIntent sends.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * The four resource-id extras are read together by ACTION_EXPAND, and their arrays are passed
     * to expand in the order files, titles, descriptions, types.
     */
    public static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Applied only when EXTRA_FILENAME is not an empty string. A null name passes that test, but
     * savePlaylist then rejects it and reports ERROR_SAVING after the expanded broadcast.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Carries the playlist id in loaded, expanded and error broadcasts, so a receiver can match
     * the result to getCurrentPlaylist.
     */
    public static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";

    // Actions for communicating with the PlaylistManager
    public static final String ACTION_LOAD = PLAYLIST_MANAGER_ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_EXPAND = PLAYLIST_MANAGER_ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE = PLAYLIST_MANAGER_ACTION_PREFIX + "action.SAVE";
    public static final String ACTION_CANCEL = PLAYLIST_MANAGER_ACTION_PREFIX + "action.CANCEL";

    // Broadcast Actions for passing information about the status of the PlaylistManager
    public static final String BROADCAST_PLAYLIST_LOADED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = PLAYLIST_MANAGER_ACTION_PREFIX + "broadcast.ERROR";

    public static String getActionPrefix() {
        return PLAYLIST_MANAGER_ACTION_PREFIX;
    }

    // Singleton for the currently loaded and expanded playlist.
    private static Playlist currentPlaylist;
    /**
     * Set in onCreate, and every broadcast helper sends through it, so none of them may run before
     * onCreate.
     */
    private LocalBroadcastManager broadcastManager;

    // Access to the playlist file, used for loading and saving.
    private volatile Playlist.PlaylistLoader playlistFile;

    // Playlist expander implementation
    private volatile Playlist.PlaylistExpander expander;

    // Current status of the PlaylistManager.
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // cancelled flag so that onHandleIntent() can stop work after a cancel request.
    private volatile boolean cancelled;

    /**
     * IntentService requires the no-argument constructor so the system can create the service; TAG
     * names its worker thread.
     */
    public Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager() {
        super(TAG);

    }

    // Singleton for the currently loaded and expanded playlist.
    static void setCurrentPlaylist(Playlist playlist) {
        // Static and unsynchronized: the value is shared by every instance and caller, and it is
        // what ACTION_EXPAND and ACTION_SAVE work on.
        currentPlaylist = playlist;
    }

    // Singleton for the currently loaded and expanded playlist.
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel any existing loading operation unless the playlist is being saved.
        if (status != PlaylistStatus.SAVING && playlistFile != null) {
            // Cancel any event in progress.
            if (playlistFile.isLoading() || playlistFile.isSaving()) {
                playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }

        }

        // Stop expander
        if (expander != null) {
            // Only a running or pending expander is cancelled; an idle or finished one is left as
            // it is.
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while
     * onHandleIntent is still busy with an earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handle cancel command.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            // Cancel any existing loading operation.
            if (playlistFile != null) {
                playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }

            // Stop expander
            if (expander != null) {
                expander.cancel();
            }

            // stopSelf() without a start id asks the system to stop the service even with requests
            // still queued, which leads to onDestroy and its own cancellation pass.
            this.stopSelf();
        }

        // The cancel intent is still passed on and queued, and onHandleIntent then has no work for
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles the load, expand and save requests and reports the result by local broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Actions are matched one after another, and each handled branch returns; an unknown
            // action does nothing.
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // update status to LOADING.
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);

                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

                // A missing or empty name fails before any loader is created, so the error
                // broadcast carries ERROR_LOADING.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    // send ERROR broadcast and return.
                    sendErrorBroadcast(fileName, null);
                    return;
                }

                // Load the playlist from the file cache and return.
                Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
                // Results are broadcast only if no cancel was seen: the service flag, this load's
                // loader, or an expander left over from an earlier expand. Otherwise control falls
                // through to CANCELLED_LOADING.
                if (!cancelled && (playlistFile == null || !playlistFile.isCancelled())
                        && (expander == null || !expander.isCancelled())) {
                    // Playlist could not be loaded
                    if (playlist == null) {
                        // send PLAYLIST_NOT_LOADED broadcast and return.
                        Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Here the status is normally STALE, NOT_FOUND or ERROR_LOADING, as set by
                        // loadPlaylist, which tells receivers why nothing was loaded.
                        i.putExtra(EXTRA_STATUS, status.name());
                        i.putExtra(EXTRA_FILENAME, fileName);

                        broadcastManager.sendBroadcast(i);
                        return;
                    }

                    // Else, send PLAYLIST_LOADED broadcast with the playlist
                    if (playlist != null) {
                        Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);

                        // Stored before the broadcast so receivers calling getCurrentPlaylist see
                        // the new playlist, and a queued ACTION_EXPAND expands this one.
                        currentPlaylist = playlist;

                        // Important for allowing restoring of expanded playlist
                        i.putExtra(EXTRA_FILENAME, fileName);
                        i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                        broadcastManager.sendBroadcast(i);

                    }

                    return;
                }

                // Reached when any cancel check trips, even after a successful load. The playlist
                // is discarded here, although loadPlaylist has already passed it to AudioService.
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                sendErrorBroadcast(fileName, null);
                return;

            }

            if (ACTION_EXPAND.equals(action)) {
                // update status to EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);

                // Stays null unless expansion succeeds, and that decides between EXPANDED and
                // ERROR_EXPANDING below.
                Playlist uxp = null;
                Playlist unexpandedPlaylist = Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.
                        getCurrentPlaylist();
                // Expansion needs a playlist from an earlier load or from setCurrentPlaylist.
                // Without one, the error broadcast carries neither a file name nor an id.
                if (unexpandedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                // Kept for the error broadcasts after expansion.
                String playlistId = unexpandedPlaylist.id;
                // resources
                final int filesId = intent.getIntExtra(
                        EXTRA_FILES_RES_ID, 0);
                final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsId = intent.getIntExtra(
                        EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int typesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);

                boolean saveAfterExpanding = !"".equals(fileName)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                        false);

                // A cancel that arrived before this point stops the expand before any resources
                // are read.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, unexpandedPlaylist.id);
                    return;
                } else if (unexpandedPlaylist != null) {

                    // Get resources
                    Resources res = getResources();
                    if (res != null) {
                        // The new expander replaces any earlier one, so onStartCommand and
                        // onDestroy cancel this run.
                        expander = new Playlist.PlaylistExpander(unexpandedPlaylist.id, unexpandedPlaylist.title);

                        if (expander != null) {
                            // Create the resource arrays; a missing id (0) makes getStringArray
                            // throw, which ends in ERROR_EXPANDING below
                            try {
                                String[] files = res.getStringArray(filesId);
                                String[] titles = res.getStringArray(titlesId);
                                String[] descriptions = res.getStringArray(descriptionsId);
                                String[] types = res.getStringArray(typesId);

                                // Theme, description, image URL and options are copied from the
                                // unexpanded playlist so the built playlist keeps them.
                                Playlist.PlaylistExpander playlistExpander = expander;
                                playlistExpander.theme = unexpandedPlaylist.theme;
                                playlistExpander.description = unexpandedPlaylist.description;
                                playlistExpander.imageUrl = unexpandedPlaylist.imageUrl;
                                playlistExpander.options = unexpandedPlaylist.options;

                                // create expanded playlist
                                uxp = playlistExpander.expand(files, titles, descriptions, types).build();
                            } catch (Resources.NotFoundException e) {
                                // The exception is only printed; uxp stays null, and the result
                                // becomes ERROR_EXPANDING unless the expander was cancelled.
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // A null expander here means expansion never started, so the null result falls
                // through to ERROR_EXPANDING.
                if (expander == null || !expander.isCancelled()) {

                    if (uxp != null) {
                        // Status becomes EXPANDED before AudioService receives the playlist and
                        // before the broadcast goes out.
                        setStatus(PlaylistStatus.EXPANDED);

                        // pass the expanded playlist to the audio service
                        AudioService.onPlaylistExpanded(uxp);

                        // send PLAYLIST_EXPANDED broadcast with the expanded playlist
                        if (uxp != null) {
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaces the unexpanded playlist, so a later ACTION_SAVE writes the
                            // expanded one.
                            currentPlaylist = uxp;

                            i.putExtra(EXTRA_PLAYLIST_ID, uxp.id);

                            broadcastManager.sendBroadcast(i);
                        }

                        // The save runs on the same worker thread, so the next queued request
                        // waits for it. savePlaylist sends its own saved or error broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(uxp, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    }

                } else {
                    // Cancelled by request
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    // Only the expander's own cancel state is checked here, and a playlist that
                    // expand had already built is dropped.
                    sendErrorBroadcast(null, playlistId);
                }

                return;
            }

            if (ACTION_SAVE.equals(action)) {
                // update status to SAVING.
                setStatus(PlaylistStatus.SAVING);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever currentPlaylist holds; if it is null, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, fileName);
                return;
            }

            if (ACTION_CANCEL.equals(action)) {
                // Nothing to do here; onStartCommand() already handled the cancel request.

            }

        }
    }

    // Handles loading the playlist
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        // Each load replaces the loader, so the cancel paths act on the latest load.
        playlistFile = new Playlist.PlaylistLoader();
        if (playlistFile != null) {
            try {
                Playlist playlist = null;

                // now is taken before reading, so the time spent loading does not count toward the
                // file's age.
                long now = System.currentTimeMillis();

                playlistFile.load(this, fileName);

                if (!(playlistFile.isCancelled() || playlistFile.hasFailed())) {
                    // Example: with a timestamp 10,000 ms before now and a max age of 86,400,000
                    // ms, the file is fresh. A timestamp after now gives a negative age, which
                    // also counts as stale.
                    long age = now - playlistFile.timestamp;

                    // Check if the cached playlist is too old
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        // A stale file is not returned: playlist stays null, and the caller
                        // broadcasts PLAYLIST_NOT_LOADED with STALE.
                        setStatus(PlaylistStatus.STALE);

                    } else {
                        playlist = playlistFile.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told here, before onHandleIntent's cancel checks run.
                        AudioService.onPlaylistLoaded(playlist);
                    }

                } else {
                    // Cancelled and failed loads both set ERROR_LOADING here; onHandleIntent then
                    // replaces it with CANCELLED_LOADING when a cancel check trips.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

                return playlist;

            } catch (FileNotFoundException fnfe) {
                // A missing file gets its own NOT_FOUND status, separate from read errors.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return null;
    }

    /**
     * Any failed check, and any IOException while writing, ends in ERROR_SAVING and an error
     * broadcast carrying the file name.
     */
    private void savePlaylist(Playlist p, String fileName) {
        if (p != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // The new loader wraps p and replaces playlistFile. While the status is SAVING,
            // onDestroy leaves it alone, but ACTION_CANCEL still marks it cancelled.
            playlistFile = new Playlist.PlaylistLoader(p);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, fileName);
                // SAVED is set only after save returns without an exception.
                setStatus(PlaylistStatus.SAVED);

                sendSavedBroadcast(fileName);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(fileName, null);
    }

    /**
     * The volatile field feeds sendErrorBroadcast and onDestroy, and the stored copy feeds
     * readStatus.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        storeStatus("STATUS", status);
    }

    private void storeStatus(String key, PlaylistStatus s) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        if (settings == null) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        if (editor == null) {
            return;
        }
        editor.putString(key, s.name());
        // commit writes synchronously, so readStatus in this process sees the value as soon as
        // setStatus returns.
        editor.commit();
    }

    /**
     * Returns UNKNOWN when nothing is stored; valueOf throws IllegalArgumentException if the
     * stored string names no constant.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS")) {
            String strStatus = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(strStatus);
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper ctx) {
        return readStatus(ctx) == PlaylistStatus.EXPANDING;
    }

    /**
     * These checks read the last stored status, and nothing here clears it when the service stops,
     * so the last value stored persists.
     */
    static boolean isLoadingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Builds an explicit load request for this service. Max age 0 disables the staleness check, so
     * any cached file that loads is accepted.
     */
    static Intent createLoadIntent(Context ctx, String fileName) {
        Intent intent = new Intent(Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.ACTION_LOAD, null, ctx,
                Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.class);

        intent.putExtra(Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.EXTRA_FILENAME, fileName);
        intent.putExtra(Shoutcastradio_1604477141_d0e7711eb5_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    private void sendSavedBroadcast(String fileName) {
        // send PLAYLIST_SAVED broadcast.
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_SAVED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FILENAME, fileName);

        broadcastManager.sendBroadcast(i);
    }

    /**
     * status.name() is the status set just before the call, so receivers read the kind of failure
     * from EXTRA_STATUS. File name and id are added only when they are not null.
     */
    private void sendErrorBroadcast(String fileName, String playlistId) {
        // send ERROR broadcast.
        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            i.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(i);
    }
}
