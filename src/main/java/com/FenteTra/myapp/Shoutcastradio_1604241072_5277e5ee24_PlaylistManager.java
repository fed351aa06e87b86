/*
 * An IntentService that loads, expands and saves a Playlist on its worker thread. It reports each
 * outcome through local broadcasts and records a status in shared preferences. onHandleIntent
 * dispatches on the action. Load reads a file through a PlaylistLoader and checks its age. Expand
 * builds a new playlist from four string-array resources plus the current playlist's metadata, and
 * can save the result. Save writes the current playlist. The last loaded or expanded playlist
 * lives in a static field, so expand and save depend on an earlier load, expand or
 * setCurrentPlaylist. Cancel is handled in onStartCommand on the main thread, so it can flag work
 * already running on the worker thread.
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

public class Shoutcastradio_1604241072_5277e5ee24_PlaylistManager extends IntentService {

    /**
     * Called from the static field initializers below. Because it is a method rather than a field,
     * it returns the prefix whatever the field order is.
     */
    public static String getActionPrefix() {
        return "com.FenteTra.myapp.Shoutcastradio_1604241072_5277e5ee24.PlaylistManager.";
    }
    public static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
    public static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
    public static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
    public static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";
    public static final String BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";
    /**
     * Name of the preferences file where setStatus stores the status and getStatus reads it back.
     */
    private static final String PREFERENCES_FILE = "com.FenteTra.myapp.Shoutcastradio_1604241072_5277e5ee24.PlaylistManager";
    public static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
    public static final String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String KEY_STATUS = "STATUS";
    /**
     * Outlives any one service instance. It is replaced after a successful load or expand, and
     * both expand and save take their input from it.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and touch these fields
     * while onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Set only by ACTION_CANCEL. Load and expand check it to report CANCELLED_LOADING or
     * CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    /**
     * Mirrored into preferences by setStatus. broadcastError copies its name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private android.support.v4.content.LocalBroadcastManager broadcaster;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Shoutcastradio_1604241072_5277e5ee24_PlaylistManager() {
        super("Shoutcastradio_1604241072_5277e5ee24_PlaylistManager");
    }

    /**
     * Lets other code supply the playlist that a later expand or save will use.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Obtained before any intent is handled, so every broadcast helper can use it without a
        // null check.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the store is left alone and the save may run on. Otherwise a
        // load or save that is still running is flagged cancelled.
        if (status != PlaylistStatus.SAVING && playlistStore != null) {
            if (playlistStore.isLoading() || playlistStore.isSaving()) {
                // Marks the running load or save as cancelled
                playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        // The expander is cancelled only while it is pending or running.
        if (playlistExpander != null) {
            if (playlistExpander.isPending() || playlistExpander.isRunning()) {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This runs on the main thread when the intent arrives, before it is queued. A cancel
        // therefore takes effect at once instead of waiting behind the current job.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stopping the service leads to onDestroy, which cancels whatever store or
                // expander is still active.
                stopSelf();
            }
        }

        // Every intent, a cancel included, is still queued for onHandleIntent, which ignores
        // ACTION_CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // When the extra is absent the maximum age defaults to one day. createLoadIntent
            // passes 0, which turns the age check in loadPlaylist off.
            final long MAX_AGE_MILLISECS = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

            // A null or empty filename ends the request with ERROR_LOADING before any loader is
            // created.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            Playlist playlist = loadPlaylist(filename, MAX_AGE_MILLISECS);

            // Cancellation is checked after loading. Any of three signals counts: the service
            // flag, a cancelled store, or a cancelled expander.
            if (cancelled
                    || (playlistStore != null && playlistStore.isCancelled())
                    || (playlistExpander != null && playlistExpander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
            } else if (playlist != null) {
                if (playlist != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = playlist;
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcaster.sendBroadcast(broadcastIntent);
                }
            } else {
                // Carries the status set by loadPlaylist, such as STALE or NOT_FOUND, so receivers
                // can tell a stale file from a missing one.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                broadcaster.sendBroadcast(broadcastIntent);
            }

        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Expansion starts from the static current playlist. Without one there is nothing to
            // expand, and the error broadcast carries neither a filename nor an id.
            Playlist source = currentPlaylist;
            if (source == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            // The source id is captured so the error broadcasts below can name it even if
            // expansion fails.
            String playlistId = source.id;

            Playlist playlist = null;
            // A missing id gives 0, which is not a valid resource id, so getStringArray would
            // throw for it and the expansion ends in ERROR_EXPANDING.
            int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A null filename passes this test, because "" does not equal null. For example, with
            // no filename and the flag true, saveAfterExpanding is true, and savePlaylist then
            // rejects the null name with ERROR_SAVING.
            boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            // Catches a cancel that arrived before expansion starts.
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, source.id);
                return;
            } else if (source != null) {
                Resources resources = getResources();
                if (resources != null) {
                    // A fresh expander per request, seeded with the source id and title. It is
                    // stored in the field before expand runs, so a cancel from the main thread can
                    // reach it.
                    playlistExpander = new Playlist.PlaylistExpander(source.id, source.title);
                    if (playlistExpander != null) {
                        try {
                            // All four arrays are read before expanding. A NotFoundException from
                            // any of them leaves playlist null, which gives ERROR_EXPANDING below.
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            playlistExpander.title = source.title;
                            playlistExpander.category = source.category;
                            playlistExpander.category = source.category;
                            playlistExpander.language = source.language;
                            playlist = playlistExpander
                                    .expand(files, titles, descriptions, trackTypes)
                                    .build();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A cancelled expander takes precedence even if it still produced a playlist.
            if (playlistExpander != null && playlistExpander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
            } else if (playlist != null) {
                // The expanded playlist replaces currentPlaylist, so a later ACTION_SAVE writes
                // the expanded version.
                setStatus(PlaylistStatus.EXPANDED);

                AudioService.onPlaylistExpanded(playlist);
                if (playlist != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = playlist;
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcaster.sendBroadcast(broadcastIntent);
                }
                // The save runs on the same worker thread right away, and its SAVED or
                // ERROR_SAVING status replaces EXPANDED.
                if (saveAfterExpanding) {
                    savePlaylist(playlist, filename);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }

        } else if (ACTION_SAVE.equals(action)) {
            // SAVING is set before validation. savePlaylist overwrites it with ERROR_SAVING if
            // there is no current playlist or no filename.
            setStatus(PlaylistStatus.SAVING);
            String filename = intent.getStringExtra(EXTRA_FILENAME);

            savePlaylist(currentPlaylist, filename);

        } else if (ACTION_CANCEL.equals(action)) {
            // Cancellation is handled in onStartCommand
        }
    }

    /**
     * Returns null on every failure and records the reason in status. For example, with a one-day
     * maximum of 86,400,000 ms and a file timestamp 90,000,000 ms before now, AGE exceeds the
     * maximum, so the result is STALE and null. A timestamp in the future gives a negative AGE,
     * which also counts as stale. A maximum of zero or less skips the check.
     */
    private Playlist loadPlaylist(String filename, long MAX_AGE_MILLISECS) {
        Playlist playlist = null;

        // The new store replaces the field, so a cancel or onDestroy reaches this load rather than
        // an earlier one.
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // The time is taken before loading, so time spent reading the file does not add to
                // the measured age.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    long AGE = (now - playlistStore.timestamp);
                    if (MAX_AGE_MILLISECS > 0 && (AGE < 0 || AGE > MAX_AGE_MILLISECS)) {
                        setStatus(PlaylistStatus.STALE);
                        playlist = null;
                    } else {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        // Only a fresh playlist is passed to AudioService; the caller sets
                        // currentPlaylist.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
                playlist = null;
            } catch (IOException e) {
                playlist = null;
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Validates its input, then wraps the playlist in a new store and writes it. Success sends the
     * saved broadcast; an IOException sends an error broadcast that names the file.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Replacing the store lets onDestroy see it, and the SAVING status makes onDestroy leave
        // it running.
        playlistStore = new Playlist.PlaylistLoader(playlist);
        if (playlistStore == null) {
            return;
        }
        try {
            playlistStore.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Updates the field and the preferences together, so the status broadcast here and the one
     * other components read agree.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        persistStatus(KEY_STATUS, status);
    }

    private void persistStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes before returning, so the new status is stored before the next step
                // of the handler runs.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status has been stored. valueOf requires the stored string to be a
     * PlaylistStatus name, which persistStatus always writes.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(KEY_STATUS)) {
            status = PlaylistStatus.valueOf(preferences.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Lets callers avoid starting a second load or expand while one is recorded as running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * A maximum age of 0 disables the staleness check, so any readable saved file is accepted
     * whatever its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604241072_5277e5ee24_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    private void broadcastSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Reads status from the field, so callers must call setStatus first, as every call in this
     * class does. The filename and playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }
}
