/*
 * Runs playlist loading, expanding and saving as queued background jobs and reports each outcome
 * by local broadcast. Callers send LOAD, EXPAND, SAVE or CANCEL intents. onHandleIntent handles
 * the first three one at a time on the service's worker thread. CANCEL is caught on the main
 * thread in onStartCommand, so it can stop the job in progress through the volatile loader and
 * expander fields. The static loadedPlaylist holds the result for other classes. Each status
 * change is also written to shared preferences, so the static getStatus helpers work without a
 * service instance.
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

public class PlaylistManager extends IntentService {
    /**
     * Shared preferences file that setStatus writes and getStatus reads; the status is kept under
     * the key STATUS.
     */
    public static final String PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager";
    public static final String LOAD = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.action.LOAD";
    public static final String EXPAND = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.action.EXPAND";
    public static final String SAVE = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.action.SAVE";
    public static final String CANCEL = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.action.CANCEL";

    public static final String PLAYLIST_LOADED = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_NOT_LOADED = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_EXPANDED = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String PLAYLIST_SAVED = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ERROR = "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Most recent playlist loaded or expanded here, and the one SAVE writes. It is static, so it
     * outlives the service. It is replaced before the matching broadcast is sent, so receivers can
     * read it through getLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;

    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile;
     * nothing in this class clears it once set.
     */
    private volatile boolean cancelled;
    /**
     * Holds the loader of the current LOAD, or the saver built by savePlaylist; kept in a field so
     * CANCEL and onDestroy can reach it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Mirror of the last status passed to setStatus. sendError and the PLAYLIST_NOT_LOADED
     * broadcast report its name, so setStatus must run before them.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Shoutcastradio_1604177232_b50ffb4fdf_PlaylistManager");
    }

    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }
    
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be ready before any intent is handled, since every outcome is sent through it;
        // local broadcasts stay within this process.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
        // Cancel loading (unless saving) and expanding that may still be in progress.
        if (status != PlaylistStatus.SAVING) {
            // While SAVING, the loader field holds the saver created by savePlaylist, not a load.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Runs on the main thread before the intent is queued, so CANCEL takes effect while the
    	// worker thread is still busy. CANCEL is still passed to super and later reaches
    	// onHandleIntent, where it does nothing.
    	if (intent != null) {
    	    final String action = intent.getAction();
    	    if (CANCEL.equals(action)) {
    	        cancelled = true; // long-running tasks check before doing work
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

            if (LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A missing extra means a one-day limit; createLoadIntent passes 0, which turns
                // the age check in loadPlaylist off.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A null name is left out of the error broadcast; an empty one is sent as is.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendError(filename, null);
                    return;
                }

                // Blocks the worker thread until the load ends; loadPlaylist leaves FRESH, STALE,
                // NOT_FOUND or ERROR_LOADING in status.
                Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                // Any cancellation counts, including an expander left cancelled by an earlier
                // EXPAND in this instance. A cancelled load sends ERROR with CANCELLED_LOADING
                // instead of PLAYLIST_NOT_LOADED.
                if (!cancelled && (loader == null || !loader.isCancelled())
                        && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast so receivers calling getLoadedPlaylist see
                            // this playlist.
                            PlaylistManager.loadedPlaylist = playlist;
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status name tells receivers why the load failed: STALE for an old
                        // file, NOT_FOUND for a missing one, ERROR_LOADING otherwise.
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendError(filename, null);
                    return;
                }

            } else if (EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Expansion builds on the playlist from an earlier LOAD or EXPAND. Without one it
                // ends in ERROR_EXPANDING with an error broadcast that carries only the status.
                Playlist oldPlaylist = PlaylistManager.loadedPlaylist;
                final String oldPlaylistId = oldPlaylist != null ? oldPlaylist.id : null;
                
                if (oldPlaylist != null) {
                    // Resource ids default to 0; getStringArray throws Resources.NotFoundException
                    // for 0, so a missing one leaves no playlist and ends in ERROR_EXPANDING.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A true flag with a null filename still gives save true, and savePlaylist
                    // then ends in ERROR_SAVING after PLAYLIST_EXPANDED has been sent.
                    boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendError(null, oldPlaylist.id);
                        return;
                    } else {
                        if (oldPlaylist != null) {
                            final Resources resources = getResources();
                            if (resources != null) {
                                // The old playlist's id and title go into the constructor, and its
                                // description, imageUrl, category and flags are copied below
                                // before expand is called.
                                expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
                                if (expander != null) {
                                    try {
                                        final String[] files = resources.getStringArray(filesResId);
                                        final String[] titles = resources.getStringArray(titlesResId);
                                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                                        final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                        expander.description = oldPlaylist.description;
                                        expander.imageUrl = oldPlaylist.imageUrl;
                                        expander.category = oldPlaylist.category;
                                        expander.flags = oldPlaylist.flags;
                                        // expand can be cut short by expander.cancel from
                                        // onStartCommand or onDestroy; the isCancelled check after
                                        // this block turns that into CANCELLED_EXPANDING.
                                        playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                        
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendError(null, oldPlaylistId);
                        return;
                    }

                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told of the new playlist before PLAYLIST_EXPANDED goes
                        // out.
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            PlaylistManager.loadedPlaylist = playlist;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                        // The save moves status to SAVING, then to SAVED or ERROR_SAVING, and
                        // sends its own broadcast after PLAYLIST_EXPANDED.
                        if (save) {
                            savePlaylist(playlist, filename);
                            return;
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendError(null, oldPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendError(null, null);
                    return;
                }
            } else if (SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist the last LOAD or EXPAND left. With none, or with no
                // filename, the result is ERROR_SAVING.
                savePlaylist(PlaylistManager.loadedPlaylist, filename);
            } else if (CANCEL.equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }
    
    /**
     * Loads filename through a new PlaylistLoader kept in the loader field. Returns the playlist
     * only when the load succeeded and its stored timestamp is recent enough; otherwise returns
     * null and leaves the reason in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before load, so the age is measured from the start of this load.
                long utc = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long ageMillis = utc - loader.timestamp;
                    // A limit of 0 or less accepts any age. With the one-day default, a file saved
                    // 25 hours ago gives ageMillis 90,000,000, which is more than 86,400,000, so
                    // the result is STALE and null. A timestamp in the future gives a negative age
                    // and is also STALE.
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears of the playlist before onHandleIntent broadcasts
                        // PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                
            } catch (FileNotFoundException e) {
                // A missing file gets its own status, kept apart from the other IOExceptions
                // below.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return playlist;
    }
    
    /**
     * Writes playlist to filename through a new PlaylistLoader wrapping it, which replaces the
     * loader field; on success it sets SAVED and sends PLAYLIST_SAVED. A null playlist, a null or
     * empty name, or an IOException all fall through to ERROR_SAVING and an ERROR broadcast, which
     * omits the filename when it is null.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                sendPlaylistSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        sendError(filename, null);
    }
    
    /**
     * Updates the field and the stored copy together, so getStatus in other components matches
     * what the broadcasts report.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }
    
    private void saveStatus(String name, PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes synchronously, so the new status is stored before setStatus
                // returns.
                editor.commit();
            }
        }
    }
    
    /**
     * Returns UNKNOWN when nothing has been stored. valueOf throws IllegalArgumentException if the
     * stored string names no PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                status = PlaylistStatus.valueOf(
                        prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }
    
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * EXPANDING counts as loading too.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * A max age of 0 turns off the staleness check, so any stored playlist that loads without
     * error is accepted.
     */
    static Intent createLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(LOAD, null, context, PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
    private void sendPlaylistSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * Carries the name of the current status, so callers set the failure status first. Filename
     * and playlistId are added only when non-null.
     */
    private void sendError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Every action and broadcast constant above starts with this string. PREFS_NAME lacks the
     * trailing dot, and the EXTRA_ keys start differently.
     */
    public static String getPrefix() {
        return "com.FenteTra.myapp.Shoutcastradio_1604177232_b50ffb4fdf.PlaylistManager.";
    }
}
