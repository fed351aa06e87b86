/*
 * An Android IntentService that loads, expands and saves playlists on its background worker
 * thread. It reports each outcome as a local broadcast and records a progress status in shared
 * preferences. Requests arrive as intents whose action picks the job, and onHandleIntent runs them
 * one at a time. A cancel is caught in onStartCommand on the main thread, so it can mark the
 * running loader or expander cancelled while an earlier intent is still being handled. The last
 * loaded or expanded playlist is kept in a static field that the expand and save actions read, so
 * those actions need a prior load or setCurrentPlaylist in the same process.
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

public class Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager extends IntentService {
    /**
     * Set in onCreate; every broadcast this service sends goes through it, so receivers must
     * register with the same local manager.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /**
     * These fields are written on the worker thread and read or written by onStartCommand and
     * onDestroy on the main thread, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds whichever loader is active: loadPlaylist and savePlaylist each replace it, so cancel
     * and onDestroy reach the current job.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel intent; checked after a load and before an expand builds anything.
     */
    private volatile boolean cancelled;

    /**
     * Static, so it outlives this service instance and is shared with the static accessors and
     * later EXPAND and SAVE intents.
     */
    private static Playlist currentPlaylist;



    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }


    public Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager() {
        super("Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Skipping while status is SAVING lets a save finish writing its file even as the service
        // goes away.
        if (status != PlaylistStatus.SAVING && playlistFile != null)
        {
            if (playlistFile.isLoading() || playlistFile.isSaving()) {
                playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }

        if (expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();

        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while
     * onHandleIntent is still busy; the cancel intent is still passed on to super and later
     * ignored in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
        {
            if (ACTION_CANCEL.equals(intent.getAction()))
            {
                cancelled = true;

                if (playlistFile != null)
                    playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (expander != null)
                    expander.cancel();

                // Stopping leads to onDestroy, which repeats the cancellation for a running or
                // pending expander.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String actionId = intent.getAction();

            if (ACTION_LOAD.equals(actionId)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename =
                        intent.getStringExtra(EXTRA_FILENAME);
                // A missing extra gives a one-day limit; zero or a negative value turns the
                // staleness check in loadPlaylist off.
                final long maxAge =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                DateUtils.DAY_IN_MILLIS);

                // A null or empty filename never reaches the loader and ends as ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAge);

                    // Cancellation from any of the three sources is checked before a result is
                    // broadcast, so a cancelled load reports CANCELLED_LOADING even if a playlist
                    // came back.
                    if (cancelled ||
                            (playlistFile != null && playlistFile.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);

                        return;
                    }

                    if (playlist != null) {
                        if (playlist != null) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // The loaded playlist becomes current so a following EXPAND or SAVE
                            // works on it.
                            currentPlaylist = playlist;

                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        // A null result covers STALE, NOT_FOUND and ERROR_LOADING; the status name
                        // in the extra lets receivers tell these apart.
                        final Intent broadcast = new Intent();
                        broadcast.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);

                        broadcastManager.sendBroadcast(broadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(actionId)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion always starts from the static current playlist; with none, the error
                // broadcast carries neither filename nor id.
                final Playlist original = currentPlaylist;

                if (original != null) {
                    Playlist expandedPlaylist = null;

                    final String originalPlaylistId = original.id;

                    // Resource ids of four string arrays that are handed to the expander together;
                    // each defaults to 0 when absent.
                    final int filesArrayResId =
                            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesArrayResId =
                            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsArrayResId =
                            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesArrayResId =
                            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    final String savePlaylistFileTo = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this check, but savePlaylist then rejects it and
                    // reports ERROR_SAVING; only an empty string or a false flag skips the save.
                    final boolean saveAfterwards = !"".equals(savePlaylistFileTo) &&
                            intent.getBooleanExtra(Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.id);
                        return;
                    } else if (original != null) {
                        final Resources res = getResources();

                        if (res != null) {
                            // Stored in the field before expanding so a cancel or onDestroy can
                            // reach it mid-run.
                            expander = new Playlist.PlaylistExpander(original.id, original.title);

                            if (expander != null) {
                                // A missing array id (0) makes getStringArray throw, which ends in
                                // ERROR_EXPANDING below.
                                try {
                                    final String[] playlistFiles = res.getStringArray(filesArrayResId);
                                    final String[] trackTitles = res.getStringArray(titlesArrayResId);
                                    final String[] trackDescriptions = res.getStringArray(descriptionsArrayResId);
                                    final String[] trackTypes = res.getStringArray(trackTypesArrayResId);

                                    // Metadata is copied from the original so the expanded
                                    // playlist keeps the same description, image, author and
                                    // category.
                                    expander.description = original.description;
                                    expander.imageUrl = original.imageUrl;
                                    expander.author = original.author;
                                    expander.category = original.category;

                                    expandedPlaylist = expander.expand(playlistFiles, trackTitles, trackDescriptions,
                                            trackTypes).build();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Checked before the success branch, so a cancel during expansion wins over a
                    // playlist that was built anyway.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);

                        return;
                    }

                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService is told of the expanded playlist before any receiver gets
                        // the broadcast.
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // The expanded playlist replaces the original as current, so a later
                            // SAVE writes the expanded one.
                            currentPlaylist = expandedPlaylist;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

                            broadcastManager.sendBroadcast(broadcast);
                        }

                        // Saving runs after the broadcast, and its SAVED or ERROR_SAVING status
                        // replaces EXPANDED.
                        if (saveAfterwards)
                            savePlaylist(expandedPlaylist, savePlaylistFileTo);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(actionId)) {
                // Writes the current playlist; a null playlist or a missing or empty filename ends
                // in ERROR_SAVING with an error broadcast.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(currentPlaylist,
                        intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.
                    equals(actionId)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only when it loaded and is fresh; otherwise it returns null and leaves
     * the reason in status. The loader is stored in the field first so a cancel can reach it
     * during load.
     */
    private Playlist loadPlaylist(String playlistFilename, long maxAge) {
        playlistFile = new Playlist.PlaylistLoader();
        Playlist result = null;

        if (playlistFile != null) {
            try {
                // Taken before loading, so the age is measured from the start of the load.
                final long now = System.currentTimeMillis();

                playlistFile.load(this, playlistFilename);

                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    final long age = now - playlistFile.timestamp;

                    // Example: maxAge 86,400,000 (one day) and a timestamp 90,000,000 ms before
                    // now give age 90,000,000 > maxAge, so STALE and null. A timestamp later than
                    // now gives a negative age, also STALE. With maxAge 0 any age is accepted.
                    if (maxAge > 0 && (age < 0 || (age > maxAge))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        // Only a fresh playlist is passed on to AudioService.
                        AudioService.onPlaylistLoaded(result);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch(FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Writes through a new loader that wraps the playlist. Success sets SAVED, broadcasts and
     * returns early; every other path falls through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filenameToSaveTo) {
        if (playlist != null && filenameToSaveTo != null && !"".equals(filenameToSaveTo)) {
            setStatus(PlaylistStatus.SAVING);

            // Replacing the field makes the save loader the one onDestroy inspects, and the SAVING
            // status set just above keeps it from being cancelled there.
            playlistFile = new Playlist.PlaylistLoader(playlist);

            if (playlistFile == null)
                return;

            try {
                playlistFile.save(this, filenameToSaveTo);

                setStatus(PlaylistStatus.SAVED);

                broadcastSaved(filenameToSaveTo);

                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filenameToSaveTo, null);
    }

    /**
     * The in-memory copy feeds broadcast extras; the persisted copy lets the static queries answer
     * from any component.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;

        storeStatus(KEY_STATUS, newStatus);
    }

    private void storeStatus(String key, PlaylistStatus value) {
        final SharedPreferences prefs = getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);

        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously; setStatus is called only from the onHandleIntent
                // path, so this blocks the worker thread, not the main thread.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status was ever stored. The stored string comes from storeStatus as
     * an enum name, which valueOf maps back.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains(KEY_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * The max age of 0 turns off the staleness check, so any saved copy of the file loads
     * regardless of its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(ACTION_LOAD,
                null, context, Shoutcastradio_1604472066_ab98e8d5ba_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    private void broadcastSaved(String filename) {
        final Intent broadcast = new Intent();
        broadcast.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        broadcast.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Carries the current status so receivers can tell which step failed; filename and playlist id
     * are added only when known.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent broadcast = new Intent();
        broadcast.setAction(ACTION_BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        broadcast.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
            broadcast.putExtra(EXTRA_FILENAME, filename);

        if (playlistId != null)
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Written by the service and read by the static status queries, so both must use this same
     * name and key.
     */
    private static final String PREFS_FILE = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    private static final String ACTION_LOAD = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.action.CANCEL";

    private static final String ACTION_BROADCAST_PLAYLIST_LOADED = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_BROADCAST_ERROR = "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

    /**
     * Every action string above begins with this prefix, so receivers can match any of them by it.
     */
    public static String getActionPrefixForBroadcasts() {
        return "com.FenteTra.myapp.Shoutcastradio_1604472066_ab98e8d5ba.PlaylistManager.";
    }
}
