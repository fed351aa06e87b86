/*
 * Runs as an IntentService that loads, expands and saves playlists on its worker thread, reporting
 * each outcome through local broadcasts and recording every status change in private shared
 * preferences. onHandleIntent dispatches on the intent action: load reads a file through a
 * Playlist.PlaylistLoader and checks its age, expand builds a new playlist from string-array
 * resources with a Playlist.PlaylistExpander, and save writes the current playlist back through a
 * loader. Loaded and expanded playlists become the static current playlist, which later expand and
 * save requests work on, so a load or setCurrentPlaylist call must come first. Cancel requests are
 * caught in onStartCommand on the main thread, which flags the worker's loader and expander.
 */
package com.FenteTra.myapp;

import static com.FenteTra.myapp.PlaylistStatus.*;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1604177393_e5dffd6779_PlaylistManager extends IntentService {
    private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604177393_e5dffd6779.PlaylistManager.";
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    public static final String EXTRA_PREFIX = "com.FenteTra.myapp.PlaylistManager.extra.";
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    public static final String BROADCAST_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604177393_e5dffd6779.PlaylistManager.broadcast.";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

    /**
     * 24 * 60 * 60 * 1000 gives 86,400,000 ms, one day. It is used only when a load intent carries
     * no EXTRA_MAX_AGE_MILLISECS.
     */
    protected static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000l;

    private static final String PREFERENCES_NAME = "com.FenteTra.myapp.Shoutcastradio_1604177393_e5dffd6779.PlaylistManager";

    /**
     * Static, so it is shared by every instance of the service and outlives each one. It is
     * written by a successful load or expand and by setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because the worker thread writes these fields while onStartCommand and onDestroy
     * read or change them on the main thread.
     */
    private volatile PlaylistStatus status = UNKNOWN;
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    public Shoutcastradio_1604177393_e5dffd6779_PlaylistManager() {
        super("Shoutcastradio_1604177393_e5dffd6779_PlaylistManager");
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is not cancelled while the status is SAVING, so a save in progress can finish
        // when the service is destroyed.
        if (status != SAVING && loader != null && (loader.isLoading() || loader.isSaving())) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect even while the worker is busy with an earlier intent. The cancel intent is still
        // queued by super and then ignored in onHandleIntent.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // createLoadIntent passes 0 here, which turns the age check in loadPlaylist off.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                // A null or empty filename ends the load at once with ERROR_LOADING, and no loader
                // is created.
                if (filename == null || "".equals(filename)) {
                    setStatus(ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                // Checked after loading returns, so a cancel that arrived during the load is
                // reported as CANCELLED_LOADING even if a playlist was read.
                if (cancelled
                        || (loader != null && loader.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                    setStatus(CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // A null playlist means loadPlaylist left NOT_FOUND, STALE or ERROR_LOADING in
                // status, and that name is sent in EXTRA_STATUS so receivers can tell the cases
                // apart.
                if (playlist == null) {
                    Intent loadFailedIntent = new Intent();
                    loadFailedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    loadFailedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    loadFailedIntent.putExtra(EXTRA_STATUS, status.name());
                    loadFailedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(loadFailedIntent);
                    return;
                } else if (playlist != null) {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The playlist is stored before the broadcast goes out, so receivers calling
                    // getCurrentPlaylist see the new one.
                    currentPlaylist = playlist;
                    loadedIntent.putExtra(EXTRA_FILENAME, filename);
                    loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(EXPANDING);
                // Stays null when there is no current playlist, so the error broadcast at the end
                // then carries no playlist id.
                String playlistId = null;
                if (currentPlaylist != null) {
                    playlistId = currentPlaylist.id;
                    int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A save follows only if the caller asked for it and the filename is not
                    // empty. A null filename passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else if (currentPlaylist == null) {
                        // do nothing
                    } else {
                        Resources resources = getResources();
                        if (resources == null) {
                            // do nothing
                        } else {
                            // Kept in the field rather than a local so that onStartCommand and
                            // onDestroy can cancel it while expand runs.
                            expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                            if (expander == null) {
                                expandedPlaylist = null;
                            } else {
                                // Resource ids default to 0 when absent; getStringArray throws for
                                // an id that does not exist, which ends in ERROR_EXPANDING.
                                try {
                                    String[] filePatterns = resources.getStringArray(filesId);
                                    String[] titlePatterns = resources.getStringArray(titlesId);
                                    String[] descriptionPatterns = resources.getStringArray(descriptionsId);
                                    String[] trackTypePatterns = resources.getStringArray(trackTypesId);
                                    // The descriptive metadata is copied from the current
                                    // playlist, so the expanded playlist keeps it.
                                    expander.description = currentPlaylist.description;
                                    expander.language = currentPlaylist.language;
                                    expander.category = currentPlaylist.category;
                                    expander.country = currentPlaylist.country;
                                    expandedPlaylist = expander
                                            .expand(filePatterns, titlePatterns, descriptionPatterns, trackTypePatterns)
                                            .build();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Cancellation is tested first, so a cancelled expansion is reported as
                    // CANCELLED_EXPANDING rather than as an error or a result.
                    if ((expander != null && expander.isCancelled())) {
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else if (expandedPlaylist == null) {
                        setStatus(ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else if (expandedPlaylist != null) {
                        setStatus(EXPANDED);
                        // AudioService receives the expanded playlist before it replaces the
                        // current one and before the broadcast is sent.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        if (expandedPlaylist != null) {
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        // Any save runs after the expanded broadcast, so status moves on from
                        // EXPANDED to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                        return;
                    }
                }
                // Reached only when there was no current playlist at the start of the expand
                // request.
                setStatus(ERROR_EXPANDING);
                broadcastError(null, playlistId);
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(SAVING);
                // With no current playlist or no filename, savePlaylist reports ERROR_SAVING and
                // writes nothing.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // do nothing; handled in onStartCommand()
            }
        }
    }

    /**
     * Returns a playlist only when the file loads and is fresh enough. Every other case returns
     * null and leaves NOT_FOUND, STALE or ERROR_LOADING in status. The loader is kept in the field
     * so a cancel can mark it.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            // do nothing
        } else {
            try {
                // The time is taken before loading, so time spent reading the file does not count
                // toward the metadata's age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long metadataAge = (now - loader.timestamp);
                    // A max age of 0 or less skips the check. Example: max age 86,400,000 and a
                    // timestamp 90,000,000 ms before now gives age 90,000,000, which is over the
                    // limit, so STALE and null. A timestamp later than now gives a negative age
                    // and is also treated as stale.
                    if (maxAgeMillisecs > 0
                            && (metadataAge < 0 || metadataAge > maxAgeMillisecs)) {
                        setStatus(STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else {
                    setStatus(ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Writes the playlist to the named file through a new loader and broadcasts either
     * PLAYLIST_SAVED or ERROR with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(SAVING);
            // This replaces any loader from an earlier load. Because status is SAVING here,
            // onDestroy leaves this loader alone.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                // do nothing
            } else {
                try {
                    loader.save(this, filename);
                    setStatus(SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * The field drives the broadcasts from this service, while the persisted copy lets other
     * components query status through getStatus without binding to the service.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void putStatus(final String elementName, final PlaylistStatus status) {
        final SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(elementName, status.name());
                // commit writes synchronously on the worker thread, so a later getStatus call
                // reads the new value.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status has been stored yet. valueOf throws IllegalArgumentException
     * if the stored string is not a PlaylistStatus constant name.
     */
    static PlaylistStatus getStatus(final ContextWrapper cw) {
        final SharedPreferences sharedPreferences = cw.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        PlaylistStatus status = UNKNOWN;
        if (sharedPreferences != null) {
            if (sharedPreferences.contains("STATUS")) {
                status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", UNKNOWN.name()));
            }
        }

        return status;
    }

    static boolean isExpanding(final ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);

        return (status == EXPANDING);
    }

    /**
     * Each of these helpers reads the persisted status once and tests it against the named phases,
     * so they reflect the last setStatus call and not live loader state.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);

        return (status == LOADING
                || status == EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);

        return (status == SAVING
                || status == EXPANDING);
    }

    /**
     * A max age of 0 disables the staleness check, so any file that loads without failing is
     * accepted however old its timestamp.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604177393_e5dffd6779_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);

        return intent;
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(savedIntent);
    }

    /**
     * The status name comes from the field, so every caller sets the status before calling this.
     * Filename and playlist id are added only when not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(errorIntent);
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
}
