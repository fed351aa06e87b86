/*
 * Runs playlist loading, expansion and saving on an IntentService worker thread and reports each
 * outcome by local broadcast. onHandleIntent dispatches LOAD, EXPAND and SAVE: LOAD stores its
 * result in the static loadedPlaylist, EXPAND builds a new playlist from it plus four string-array
 * resources and replaces it, and SAVE writes it to a named file. Each status change passes through
 * setStatus, which also commits it to shared preferences so readStatus and the is* helpers can
 * report progress from any component. CANCEL is caught in onStartCommand on the main thread, where
 * it marks the loader and expander cancelled while the worker is still busy.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService hands queued intents to onHandleIntent one at a time, so LOAD, EXPAND and SAVE
 * never overlap; only onStartCommand and onDestroy, on the main thread, run alongside them.
 */
public class Shoutcastradio_1604177823_80721b53fc_PlaylistManager extends IntentService {

    /**
     * Replaced by each load and each save; volatile because the main thread reads it in
     * onStartCommand and onDestroy while the worker assigns it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Mirrors the last value given to setStatus; broadcasts send its name, while other components
     * read the persisted copy instead.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by CANCEL and never reset in this class, so later LOAD or EXPAND intents handled by the
     * same instance also end as cancelled.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager broadcastManager;
    /**
     * Shared by all instances; it is the playlist that EXPAND and SAVE act on, set by a fresh
     * LOAD, a successful EXPAND or setLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;

    /**
     * The name passed to super is used for the worker thread.
     */
    public Shoutcastradio_1604177823_80721b53fc_PlaylistManager() {
        super("Shoutcastradio_1604177823_80721b53fc_PlaylistManager");
    }

    /**
     * Lets other code supply the playlist for EXPAND and SAVE without going through LOAD.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is left alone while SAVING because savePlaylist reuses the loader field for
        // writing; the expander is cancelled whenever it is pending or running.
        if (this.status != PlaylistStatus.SAVING &&
            this.loader != null &&
            (this.loader.isPending() || this.loader.isRunning())) {
            this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (this.expander != null &&
            (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before super queues the intent, so cancellation takes effect while an earlier
        // intent is still on the worker; the CANCEL intent itself is still queued and does nothing
        // in onHandleIntent.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A missing extra allows one day of age; createLoadIntent passes 0, which
                // loadPlaylist treats as no age limit.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = this.loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation wins over a returned playlist, so a cancelled load ends in
                    // CANCELLED_LOADING and an error broadcast even when loading succeeded.
                    if (this.cancelled ||
                        (this.loader != null && this.loader.isCancelled()) ||
                        (this.expander != null && this.expander.isCancelled())) {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(filename);
                    } else if (playlist == null) {
                        this.broadcastPlaylistNotLoaded(filename);
                    } else if (playlist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before sending so receivers can fetch it with getLoadedPlaylist;
                        // the status stays FRESH as set in loadPlaylist.
                        Shoutcastradio_1604177823_80721b53fc_PlaylistManager.loadedPlaylist = playlist;
                        broadcastIntent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
                        this.broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty filename never reaches the loader; broadcastError leaves a
                    // null filename out of the intent.
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(filename);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Without a loaded playlist the final else sends ERROR_EXPANDING with neither
                // filename nor id, since both are still null there.
                final Playlist playlist = Shoutcastradio_1604177823_80721b53fc_PlaylistManager.loadedPlaylist;
                String playlistId = null;
                String filename = null;
                Playlist newPlaylist = null;
                if (playlist != null) {
                    playlistId = playlist.id;
                    // Resource ids default to 0; getStringArray(0) throws, so a missing id ends in
                    // ERROR_EXPANDING.
                    final int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename passes the empty-string check, so with the save extra
                    // set, saving is attempted and savePlaylist reports ERROR_SAVING with no
                    // filename.
                    final boolean saveAfterExpanding = !"".equals(filename) &&
                                                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // Checked before any resource is read; the early return skips every later
                    // branch, including saving.
                    if (this.cancelled) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        final Resources resources = this.getResources();
                        if (resources != null) {
                            // The expander takes the id and title here and the other metadata by
                            // field before expand combines the four arrays; build produces the
                            // replacement playlist.
                            this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (this.expander != null) {
                                try {
                                    final String[] files     = resources.getStringArray(filesId);
                                    final String[] titles    = resources.getStringArray(titlesId);
                                    final String[] descriptions = resources.getStringArray(descriptionsId);
                                    final String[] types     = resources.getStringArray(typesId);
                                    this.expander.description = playlist.description;
                                    this.expander.category = playlist.category;
                                    this.expander.imageUrl = playlist.imageUrl;
                                    this.expander.website = playlist.website;
                                    newPlaylist = this.expander.expand(
                                            files, titles, descriptions, types).build();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // A cancel during expansion takes precedence over any playlist that build
                    // returned.
                    if (this.expander != null && this.expander.isCancelled()) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, playlistId);
                    } else if (newPlaylist != null) {
                        this.setStatus(PlaylistStatus.EXPANDED);
                        // AudioService hears of the new playlist before the broadcast and before
                        // loadedPlaylist is replaced.
                        AudioService.onPlaylistExpanded(newPlaylist);
                        if (newPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replacing the shared playlist means a later SAVE writes the expanded
                            // version.
                            Shoutcastradio_1604177823_80721b53fc_PlaylistManager.loadedPlaylist = newPlaylist;
                            broadcastIntent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_PLAYLIST_ID, newPlaylist.id);
                            this.broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // Saving follows the EXPANDED broadcast, so the status moves on to SAVING
                        // and then to SAVED or ERROR_SAVING, each of which sends its own
                        // broadcast.
                        if (saveAfterExpanding) {
                            this.savePlaylist(newPlaylist, filename);
                        }
                    } else {
                        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                        this.broadcastError(null, playlistId);
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(filename, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Writes whatever loadedPlaylist holds; with no playlist or no filename,
                // savePlaylist ends in ERROR_SAVING.
                this.setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = Shoutcastradio_1604177823_80721b53fc_PlaylistManager.loadedPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                this.savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Returns a playlist only when the load succeeds and passes the age check; failed, stale and
     * missing loads return null with the reason left in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist newPlaylist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // Taken before loading, so time spent reading the file does not count toward the
                // age.
                final long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (! (this.loader.isCancelled() || this.loader.hasFailed())) {
                    final long age = now - this.loader.timestamp;
                    // Example with the default maxAge of 86,400,000: a timestamp 90,000,000 ms old
                    // gives an age above the limit and STALE; a timestamp in the future gives a
                    // negative age, also STALE; a maxAge of 0 skips the check.
                    if (maxAgeMillisecs > 0L &&
                        (age < 0 || age > maxAgeMillisecs)) {
                        this.setStatus(PlaylistStatus.STALE);
                    } else {
                        newPlaylist = this.loader.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        // AudioService is told on the worker thread, before onHandleIntent stores
                        // or broadcasts the playlist.
                        AudioService.onPlaylistLoaded(newPlaylist);
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return newPlaylist;
    }

    /**
     * The ACTION and BROADCAST constants start with this prefix followed by "action." or
     * "broadcast."; the EXTRA keys use a different prefix.
     */
    public static String getActionPrefix() {
        return "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.";
    }

    /**
     * Any failure, whether a null playlist, a null or empty filename or an IOException, ends in
     * ERROR_SAVING and an error broadcast; success sets SAVED before broadcasting.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean saved = false;
        if (playlist != null && filename != null && !"".equals(filename)) {
            this.setStatus(PlaylistStatus.SAVING);
            // Wraps the given playlist rather than reading a file, and replaces any loader left
            // from an earlier LOAD.
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader == null) {
                return;
            }
            try {
                this.loader.save(this, filename);
                saved = true;
                this.setStatus(PlaylistStatus.SAVED);
                this.broadcastSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!saved) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename);
        }
    }

    /**
     * The field and the preference change together; commit writes synchronously, so a readStatus
     * call made after this returns sees the new value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        this.persistStatus(KEY_STATUS, newStatus);
    }
    
    private void persistStatus(String key, PlaylistStatus value) {
        final SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }
    
    /**
     * Yields UNKNOWN when the preferences or the key are missing; values written by persistStatus
     * are enum names, so valueOf maps them back.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = wrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(KEY_STATUS)) {
                status = PlaylistStatus.valueOf(
                            prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
            } else {
                status = PlaylistStatus.UNKNOWN;
            }
        } else {
            status = PlaylistStatus.UNKNOWN;
        }
        return status;
    }

    /**
     * Reads the persisted status rather than the field, so callers need only a context, not the
     * service instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        final PlaylistStatus status = readStatus(wrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper wrapper) {
        final PlaylistStatus status = readStatus(wrapper);
        return (status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        final PlaylistStatus status = readStatus(wrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * A max age of 0 disables the staleness check, so a saved file that loads without failing
     * comes back FRESH however old it is.
     */
    static Intent createLoadIntent(Context ctx, String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, ctx, Shoutcastradio_1604177823_80721b53fc_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
    private void broadcastSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * Sent without a playlist id; receivers get only the filename and the status name.
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_STATUS, this.status.name());
        intent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String filename) {
        this.broadcastError(filename, null);
    }

    /**
     * The filename and playlist id are added only when non-null, so receivers must allow for
     * either extra being absent.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(Shoutcastradio_1604177823_80721b53fc_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    /*package*/ static final String ACTION_LOAD =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.action.LOAD";
    /*package*/ static final String ACTION_EXPAND =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.action.EXPAND";
    /*package*/ static final String ACTION_SAVE =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.action.SAVE";
    /*package*/ static final String ACTION_CANCEL =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.action.CANCEL";

    /**
     * These are sent only through LocalBroadcastManager, so only receivers in this process
     * registered with it get them; being private, they must be matched by their literal strings.
     */
    private static final String BROADCAST_PLAYLIST_LOADED =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR =
        "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager.broadcast.ERROR";

    /**
     * Private, so other classes that build intents for this service must repeat these literal
     * keys.
     */
    private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

    /**
     * KEY_STATUS is the only key this class writes to this preferences file.
     */
    private static final String PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604177823_80721b53fc.PlaylistManager";

    private static final String KEY_STATUS = "STATUS";

}
