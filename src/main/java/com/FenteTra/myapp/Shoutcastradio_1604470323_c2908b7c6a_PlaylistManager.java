/*
 * Runs playlist work one intent at a time on the IntentService worker thread. A load intent reads
 * a saved playlist file and keeps it only if it is recent enough. An expand intent builds a fuller
 * playlist from four string-array resources and can save it afterwards, and a save intent writes
 * the current playlist to a file. The working playlist sits in a static field, and every setStatus
 * call writes the status to private SharedPreferences, where the static helpers read it back.
 * Results go out as local broadcasts, and cancel intents are acted on in onStartCommand on the
 * main thread so they reach work already running.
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

/**
 * An {@link IntentService} subclass for handling {@linkplain Intent}s that load,
 * expand or save a playlist.
 * <p>
 * Various helper methods are provided that wrap up the tedious work of creating
 * Intents and handling errors.
 * </p>
 * @see IntentService
 */
public class Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager extends IntentService {

    /**
     * All four actions share this prefix, which getActionPrefix returns to callers.
     */
    private static final String ACTION_BASE = "com.FenteTra.myapp.Shoutcastradio_1604470323_c2908b7c6a.PlaylistManager.";
    private static final String ACTION_LOAD = ACTION_BASE + "action.LOAD";
    private static final String ACTION_SAVE = ACTION_BASE + "action.SAVE";
    private static final String ACTION_EXPAND = ACTION_BASE + "action.EXPAND";
    private static final String ACTION_CANCEL = ACTION_BASE + "action.CANCEL";

/* Extras used to create Intents. */
    private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    /**
     * Carries status.name() in the not-loaded and error broadcasts, so receivers can tell why a
     * request failed.
     */
    private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

/* Broadcast message actions emitted to alert other components to the status. */
    private static final String EVENT_BASE =    "com.FenteTra.myapp.Shoutcastradio_1604470323_c2908b7c6a.PlaylistManager" + ".broadcast.";
    /**
     * Each event is sent through the LocalBroadcastManager with CATEGORY_DEFAULT.
     */
    private static final String EVENT_LOADED = EVENT_BASE + "PLAYLIST_LOADED";
    private static final String EVENT_NOT_LOADED = EVENT_BASE + "PLAYLIST_NOT_LOADED";
    private static final String EVENT_EXPANDED = EVENT_BASE + "PLAYLIST_EXPANDED";
    private static final String EVENT_SAVED = EVENT_BASE + "PLAYLIST_SAVED";
    private static final String EVENT_ERROR = EVENT_BASE + "ERROR";

/* SharedPreferences used to persist the current state */
    private static final String PM_PREFERENCES = "com.FenteTra.myapp.Shoutcastradio_1604470323_c2908b7c6a.PlaylistManager";
    /**
     * The single key under which setStatus stores the latest status name; readStatus turns it back
     * into the enum with valueOf.
     */
    private static final String PM_KEY = "STATUS";

    // The playlist we are currently working on.
    private static Playlist loadedPlaylist;

    private LocalBroadcastManager broadcastManager;
    /**
     * Both references are replaced on the worker thread by each load, save or expand and read on
     * the main thread by onStartCommand and onDestroy to cancel them; volatile makes the newest
     * reference visible there.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * In-memory copy of the last status set; broadcastError and the not-loaded broadcast send its
     * name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // True if the playlist load/expansion was cancelled part way through.
    private volatile boolean cancelled;

    /**
     * Get the common prefix of the intent actions handled by this service.
     *
     * @return A {@linkplain String} containing the common prefix used for the
     * intent actions.
     */
    public static String getActionPrefix() {
        return ACTION_BASE;
    }

    /**
     * Set the playlist that the manager operates on.
     *
     * @param playlist The {@link Playlist} that the manager operates on
     * (<b>null is allowed</b>).
     */
    static void setLoadedPlaylist(Playlist playlist) {
        // The field is static, so it is shared by every instance of the service and by callers in
        // the package; load and expand both replace it before broadcasting.
        loadedPlaylist = playlist;
    }

    /**
     * Return the playlist currently held by the manager.
     *
     * @return the {@linkplain Playlist} object currently held by the manager
     * (may be <b>null</b>).
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * Creates an IntentService initialized with the name.
     */
    public Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager() {

        // IntentService uses this name for its worker thread.
        super("Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before any intent is handled, so the broadcast manager is ready before
        // onHandleIntent sends anything.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
/* A save in progress is left to finish. */
        if (status != PlaylistStatus.SAVING) {

/* If loading is still in progress then cancel it. */
            if (playlistStore != null && (playlistStore.isLoading() || playlistStore.isSaving())) {

                // Cancellation of the loader is signalled by writing its state field directly;
                // onHandleIntent later checks isCancelled() on the same loader.
                playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
/* If expansion is still in progress then cancel it. */
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {

            // The expander is cancelled whether it is still pending or already running.
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    // Cancel requests are handled here on the main thread as soon as they arrive, while
    // onHandleIntent() may still be busy on its background thread.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or any other action is passed straight to the superclass.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {

            // onHandleIntent reads this flag after a load finishes and before an expansion starts.
            cancelled = true;
/* Cancel the loading/expansion as well. */

            if (playlistStore != null) {

                playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (playlistExpander != null) {

                playlistExpander.cancel();
            }
            // Asks the system to stop the service, which leads to onDestroy and its own cancel
            // checks.
            stopSelf();
        }
        // The cancel intent still goes to the superclass, which queues it for onHandleIntent,
        // where the cancel branch does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                this.setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day: 24 × 60 × 60 × 1000 = 86,400,000 ms; createLoadIntent
                // passes 0, so this default applies only to intents built elsewhere.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                // A missing or empty filename skips loading and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {

                    final Playlist playlist = loadPlaylist(filename, maxAge);

                    // Cancellation wins over a result: a playlist that did load is dropped here.
                    // Since && binds tighter than ||, each object is checked only when it is
                    // non-null.
                    if (cancelled || playlistStore != null && playlistStore.isCancelled() || playlistExpander != null && playlistExpander.isCancelled()) {

                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {

                        if (playlist != null) {

                            Intent loadCompleteIntent = new Intent();
                            loadCompleteIntent.setAction(EVENT_LOADED);
                            loadCompleteIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static field is set before sending, so receivers that call
                            // getLoadedPlaylist see the new playlist.
                            setLoadedPlaylist(playlist);
                            loadCompleteIntent.putExtra(EXTRA_FILENAME, filename);
                            loadCompleteIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(loadCompleteIntent);
                        }
                    } else {

                        // Reached when nothing was cancelled and no playlist came back; the status
                        // left by loadPlaylist (STALE, NOT_FOUND or ERROR_LOADING) tells receivers
                        // why.
                        Intent loadFailIntent = new Intent();
                        loadFailIntent.setAction(EVENT_NOT_LOADED);
                        loadFailIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        loadFailIntent.putExtra(EXTRA_STATUS, status.name());
                        loadFailIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(loadFailIntent);
                    }
                } else {

                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {

                this.setStatus(PlaylistStatus.EXPANDING);

            	// Read once into a local, so the later steps all use the same playlist even if the
            	// static field is replaced meanwhile.
            	final Playlist playlist = loadedPlaylist;
            	if (playlist != null) {

                    final String playlistId = playlist.id;

/* Resource ids of the string arrays describing the expanded items. */
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // True only when the extra is set and the filename is not the empty string; a
                    // null filename passes this test but savePlaylist then rejects it with
                    // ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

/* Expand the playlist unless cancelled. */

                    Playlist expandedPlaylist = null;
                    // A cancel that arrived before this point skips expansion entirely; the
                    // cancelled branch then sets the status and reports it.
                    if (!cancelled) {

                        if (playlist != null) {

                            final Resources resources = getResources();
                            if (resources != null) {

                                // The expander gets the id and title here; the other metadata is
                                // copied onto it just before expand runs.
                                this.playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                                if (playlistExpander != null) {

/* Read the file paths, titles, descriptions and track types from the given array resources;
   a missing one (id 0) ends in ERROR_EXPANDING. */
                                    try {
                                        final String[] filePaths = resources.getStringArray(filesResId);
                                        final String[] titles = resources.getStringArray(titlesResId);
                                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                                        final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                        playlistExpander.title = playlist.title;
                                        playlistExpander.author = playlist.author;
                                        playlistExpander.description = playlist.description;
                                        playlistExpander.imageUrl = playlist.imageUrl;
                                        // The four arrays are passed in the order they were read;
                                        // if any lookup threw, expandedPlaylist stays null.
                                        expandedPlaylist = playlistExpander.expand(filePaths, titles, descriptions, trackTypes).build();
                                    } catch (Resources.NotFoundException e) {
                                        // After the stack trace, flow continues to the final else
                                        // branch below, which sets ERROR_EXPANDING.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {

                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        // Returning here skips the result handling and any save after expanding.
                        return;
                    }

                    // A cancel that arrives while the expansion runs is seen on the expander.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {

                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {

                        this.setStatus(PlaylistStatus.EXPANDED);

                        // AudioService is told about the expanded playlist before the broadcast
                        // and before the static field is replaced.
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {

                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(EVENT_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the loaded one, so a later
                            // ACTION_SAVE writes the expanded form.
                            setLoadedPlaylist(expandedPlaylist);
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        if (saveAfterExpanding) {

                            // Runs after the expanded broadcast; savePlaylist sends its own saved
                            // or error broadcast.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {

                        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // With no loaded playlist the error broadcast carries neither a filename nor a
                    // playlist id.
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {

                this.setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is currently held; a null playlist or a missing filename
                // ends in ERROR_SAVING.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {

// Already handled in onStartCommand().
            }
        }
    }

    /**
     * Returns the playlist only when it loaded and is fresh enough. Otherwise it returns null and
     * leaves STALE, NOT_FOUND or ERROR_LOADING in status for the caller to report.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {

        // A new loader for each load replaces the field, so a cancel from the main thread reaches
        // the current one.
        playlistStore = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (playlistStore != null) {

            try {

                // Taken before the load starts, so age is measured from now. With maxAge
                // 86,400,000, a file saved 2 hours earlier has age 7,200,000 and is FRESH, while
                // one saved 30 hours earlier has age 108,000,000 and is STALE. A negative age is
                // STALE unless maxAge is 0 or less.
                final long minimumCacheDate = System.currentTimeMillis();
        		playlistStore.load(this, filename);
        	
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {

                    final long age = minimumCacheDate - playlistStore.timestamp;
/* A maximum age of 0 or less accepts the saved file however old it is. */
                    if (maxAge <= 0 || age >= 0 && age <= maxAge) {

                        playlist = playlistStore.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
/* The saved version is stale (older than the given maximum age period). */
                        this.setStatus(PlaylistStatus.STALE);
                    }
                } else {
                    // A cancelled load also lands here; the caller then overwrites the status with
                    // CANCELLED_LOADING.
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }

            } catch (FileNotFoundException fnfe) {

// Leave and let the caller handle any error.
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {

                ioe.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * On success it sets SAVED and broadcasts EVENT_SAVED. A null playlist, a missing or empty
     * filename, or an IOException falls through to ERROR_SAVING and an error broadcast naming the
     * file.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {

        if (playlist != null && filename != null && !"".equals(filename)) {

            this.setStatus(PlaylistStatus.SAVING);
            // The new loader wraps the playlist to be written and replaces playlistStore, which
            // onDestroy and onStartCommand inspect.
            playlistStore = new Playlist.PlaylistLoader(playlist);
            if (playlistStore == null) {

                return;
            }
            try {

                playlistStore.save(this, filename);
                this.setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here skips the error handling that follows the block.
                return;
            } catch (IOException ioe) {

                ioe.printStackTrace();
            }
        }
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The status is kept both in memory and in preferences, so other components can read it
     * through the static helpers without talking to the service.
     */
    private void setStatus(final PlaylistStatus status) {

        this.status = status;
        storeStatus(PM_KEY, this.status);
    }

    private void storeStatus(final String key, final PlaylistStatus status) {

        final SharedPreferences preferences = getSharedPreferences(PM_PREFERENCES, Context.MODE_PRIVATE);
        if (preferences != null) {

            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {

                editor.putString(key, status.name());
                // commit() writes synchronously, so a readStatus call right after setStatus
                // returns sees the new value.
                editor.commit();
            }
        }
    }

    static PlaylistStatus readStatus(ContextWrapper context) {
 
        // UNKNOWN is returned when no status has ever been stored under the key.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences = context.getSharedPreferences(PM_PREFERENCES, Context.MODE_PRIVATE);
        if (preferences != null) {

            if (preferences.contains(PM_KEY)) {

                status = PlaylistStatus.valueOf(preferences.getString(PM_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    static boolean isExpanding(final ContextWrapper context) {

        // These helpers read the stored status, not a running service, so they answer with the
        // last value any instance wrote.
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    static Intent createLoadIntent(final Context context, final String cacheFilePath) {

        // An explicit intent naming this service class; the caller still has to start the service
        // with it.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604470323_c2908b7c6a_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, cacheFilePath);
/* A maximum age of 0 accepts the saved file however old it is. */
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    private void broadcastPlaylistSaved(String filename) {

        final Intent saveCompleteIntent = new Intent();
        saveCompleteIntent.setAction(EVENT_SAVED);
        saveCompleteIntent.addCategory(Intent.CATEGORY_DEFAULT);
        saveCompleteIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(saveCompleteIntent);
    }

    private void broadcastError(String filename, String playlistId) {

        final Intent errorIntent = new Intent();
        errorIntent.setAction(EVENT_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is read from the field, so it is whatever setStatus stored just before the
        // call.
        errorIntent.putExtra(EXTRA_STATUS, this.status.name());
        // Filename and playlist id are added only when non-null, so receivers must allow for
        // either being absent; a cancelled expansion, for example, sends an id but no filename.
        if (filename != null) {
        	
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
        	
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(errorIntent);
    }
}
