/*
 * Runs playlist work on one background worker thread: it loads a playlist file, expands the
 * current playlist from string-array resources and saves it back to a file, one request at a time.
 * Requests arrive as intents, and onHandleIntent sends each to loadPlaylist, expandPlaylist or
 * savePlaylist by its action. Each outcome goes out as a local broadcast that carries a filename,
 * a playlist id or a status name. Every status change goes through setStatus, which also stores it
 * in shared preferences so the static helpers can read it from any component. Load and expand
 * replace a static current playlist, which expand and save then read.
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

public class Shoutcastradio_1604173901_1d40ad7997_PlaylistManager extends IntentService
{
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * writes it on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; // latest status

    /**
     * Replaced by a new object for each load and each save, so a cancel from the main thread
     * reaches whichever one is current.
     */
    private volatile Playlist.PlaylistLoader playlistLoader; // loads and saves playlist files
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Only ever set to true, so after a cancel every later load in this instance ends as
     * CANCELLED_LOADING and every later expand ends as CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled; // set once a cancel request arrives

    private android.support.v4.content.LocalBroadcastManager broadcastManager; //used for direct, local broadcasting

    /**
     * Static, so it outlives the service instance and is shared with package code through the
     * accessors below; load and expand replace it, expand and save read it.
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

    public Shoutcastradio_1604173901_1d40ad7997_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Shoutcastradio_1604173901_1d40ad7997_PlaylistManager");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Obtained here, before any intent is handled, because every broadcast method sends
        // through it.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // The loader field also holds the saver during a save, so the SAVING check leaves a save
        // in progress alone while a pending or running load is marked cancelled.
        if (status != PlaylistStatus.SAVING && playlistLoader != null &&
                (playlistLoader.isPending() || playlistLoader.isRunning()))
            playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;

        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();

        super.onDestroy();
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
    {
        // onStartCommand runs on the main thread as each request arrives, before it is queued, so
        // a cancel takes effect while the worker is still busy with an earlier request.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
        {
            cancelled = true;

            if (playlistLoader != null)
                playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;

            if (playlistExpander != null)
                playlistExpander.cancel();

            // stopSelf() without a start id stops the whole service, not just this request.
            stopSelf();
        }

        // The cancel intent is still passed on and queued, and it reaches the empty ACTION_CANCEL
        // branch in onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
	protected void onHandleIntent(Intent intent)
    {
        // A null intent has no action, so it changes no status and sends no broadcast.
        if (intent == null)
            return;

        String action = intent.getAction();
        if (ACTION_LOAD.equals(action))
        {
            String filename;
            long maxAgeMillisecs;
            Playlist playlist;

            setStatus(PlaylistStatus.LOADING);

            filename = intent.getStringExtra(EXTRA_FILENAME);
            // The one-day default applies only when the extra is absent; createLoadIntent always
            // puts 0, which turns the age check off.
            maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS); //default to 1 day (24*60*60*1000)

            // An empty name is still put into the error broadcast, but a null one is left out by
            // broadcastError.
            if (filename == null || "".equals(filename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            playlist = loadPlaylist(filename, maxAgeMillisecs); //does not set 'currentPlaylist'

            // This check comes after the load, so a playlist that loaded fresh is still dropped
            // here; by then loadPlaylist has already set FRESH and notified AudioService.
            if (cancelled
                || playlistLoader != null &&  playlistLoader.isCancelled()
                || playlistExpander != null &&  playlistExpander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            if (playlist != null)
            {
                if (playlist != null)
                {
                    Intent toBroadcast = new Intent();
                    toBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                    toBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // The current playlist is set before the broadcast is sent, so a receiver that
                    // calls getCurrentPlaylist gets the new one.
                    setCurrentPlaylist(playlist);
                    toBroadcast.putExtra(EXTRA_FILENAME, filename);
                    toBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(toBroadcast);
                }
            }
            else
            {
                //didn't load
                Intent toBroadcast = new Intent();
                toBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                toBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                // Carries the status loadPlaylist left behind, such as STALE, NOT_FOUND or
                // ERROR_LOADING.
                toBroadcast.putExtra(EXTRA_STATUS, status.name());
                toBroadcast.putExtra(EXTRA_FILENAME, filename);
                broadcastManager.sendBroadcast(toBroadcast);
            }
        }
        else if (ACTION_EXPAND.equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);

            // Expansion works on the static current playlist, so an earlier successful load or
            // expand must have set it.
            Playlist playlist = currentPlaylist;

            if (playlist == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }

            // The id is taken before expansion so that error broadcasts name the source playlist.
            String playlistId = playlist.id;
            // Missing extras give resource id 0, which getStringArray cannot resolve, so no
            // expanded playlist comes back and the expansion ends in ERROR_EXPANDING.
            int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            String fn = intent.getStringExtra(EXTRA_FILENAME);
            // A null filename does not match "", so the flag is still read; if it is true,
            // savePlaylist then rejects the null name and reports ERROR_SAVING after EXPANDED.
            boolean saveAfterExpanding = "".equals(fn) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            Playlist expanded = expandPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);

            // expandPlaylist has already reported a cancel that came before the expansion.
            if (status == PlaylistStatus.CANCELLED_EXPANDING)
            {
                return;
            }

            // This case covers a cancel that arrived while the expansion was running.
            if (playlistExpander != null &&  playlistExpander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            if (expanded != null)
            {
                // The status is set before AudioService is told and before the broadcast goes out.
                setStatus(PlaylistStatus.EXPANDED);

                AudioService.onPlaylistExpanded(expanded);

                if (expanded != null)
                {
                    Intent toBroadcast = new Intent();
                    toBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    toBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    setCurrentPlaylist(expanded);
                    toBroadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                    broadcastManager.sendBroadcast(toBroadcast);
                }

                if (saveAfterExpanding)
                {
                    // The save runs on the same worker thread after the broadcast, and it replaces
                    // EXPANDED with SAVED or ERROR_SAVING.
                    savePlaylist(expanded, fn);
                }
            }
            else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        }
        else if (ACTION_SAVE.equals(action))
        {
            // savePlaylist sets SAVING again, or sets ERROR_SAVING if the playlist or filename is
            // missing.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        }
        else if (ACTION_CANCEL.equals(action))
        {
            //handled immediately upon receipt in onStartCommand(), since other intent processing
            //may take a while
        }
    }

    /** Loads the playlist stored in the given file; returns null if it is missing, stale, unreadable or the load was cancelled. */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        long timestamp;
        long contentAge;
        Playlist playlist = null;

        // Stored in the field before loading so that onStartCommand and onDestroy can cancel this
        // load.
        playlistLoader = new Playlist.PlaylistLoader();

        if (playlistLoader != null)
        {
            try
            {
                // Taken before the load, so time spent reading the file does not add to the
                // content age.
                timestamp = System.currentTimeMillis();
                playlistLoader.load(this, filename);

                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed())
                {
                    contentAge = timestamp - playlistLoader.timestamp;

                    // With a limit of one day (86,400,000 ms) and a file stamped 90,000,000 ms
                    // earlier, the age exceeds the limit and gives STALE with a null result; a
                    // negative age counts as stale too, and a limit of 0 or below skips the check.
                    if (maxAgeMillisecs > 0 && (contentAge < 0 || contentAge > maxAgeMillisecs))
                        setStatus(PlaylistStatus.STALE);
                    else
                    {
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        // AudioService is told here, before onHandleIntent checks for a cancel.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException ioe)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to report NOT_FOUND apart from other read errors.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /** Expands the given playlist with the string-array resources; returns null if cancelled or not possible. */
    private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId)
    {
        Playlist expanded = null;
        Resources res;

        // A cancel before expansion starts is reported here, and onHandleIntent then reports
        // nothing more.
        if (cancelled)
        {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.id);
        }
        else if (playlist != null)
        {
            res = getResources();
            if (res != null)
            {
                // Stored in the field so that a cancel or onDestroy can stop this expansion.
                playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                if (playlistExpander != null)
                {
                    try
                    {
                        // getStringArray throws Resources.NotFoundException for an unknown id,
                        // such as the 0 default, and the catch below leaves the result null.
                        String[] files = res.getStringArray(filesResId);
                        String[] titles = res.getStringArray(titlesResId);
                        String[] descriptions = res.getStringArray(descriptionsResId);
                        String[] trackTypes = res.getStringArray(trackTypesResId);

                        //THESE ARE THE INPUT ATTRIBUTES THAT DETERMINE THE EXPANSION
                        Playlist.PlaylistExpander expander = playlistExpander;
                        expander.baseUri = playlist.baseUri;
                        expander.author = playlist.author;
                        expander.baseUri = playlist.baseUri;
                        expander.imageUrl = playlist.imageUrl;

                        // The four arrays are passed to the expander, and build() turns its result
                        // into the new playlist.
                        expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                    }
                    catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return expanded;
    }

    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // The loader wrapping this playlist goes into the shared loader field, which is why
        // onDestroy skips cancelling it while the status is SAVING.
        playlistLoader = new Playlist.PlaylistLoader(playlist);

        if (playlistLoader != null)
        {
            try
            {
                playlistLoader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                // The saved broadcast is sent only once the save has returned without an
                // exception.
                broadcastSaved(filename);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);

                broadcastError(filename, null);
            }
        }
    }

    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        //persist the status so that other components can read it through getStatus()
        saveStatus("STATUS", status);
    }

    private void saveStatus(String filename, PlaylistStatus status)
    {
        // getStatus must read this same preferences file name, or it will only ever see UNKNOWN.
        SharedPreferences preferences = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604173901_1d40ad7997.PlaylistManager", MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor ed = preferences.edit();

            if (ed != null)
            {
                // The filename parameter is used as the preference key; setStatus always passes
                // "STATUS", the key getStatus reads.
                ed.putString(filename, status.name());

                // commit() writes synchronously, so the new status is stored before the worker
                // moves on.
                ed.commit();
            }
        }
    }

    static PlaylistStatus getStatus(ContextWrapper contextWrapper)
    {
        // UNKNOWN is returned when no status has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604173901_1d40ad7997.PlaylistManager", Context.MODE_PRIVATE);

        // valueOf turns the stored name back into the enum and throws IllegalArgumentException for
        // a string that names no constant.
        if (preferences != null && preferences.contains("STATUS"))
            status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

        return status;
    }

    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        // EXPANDING also counts as loading here.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isBusy(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        // Counts SAVING and EXPANDING as busy but not LOADING.
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Intent createLoadIntent(Context context, String filename)
    {
        Intent result = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604173901_1d40ad7997_PlaylistManager.class);

        result.putExtra(EXTRA_FILENAME, filename);
        // A maximum age of 0 turns the staleness check off, so a load from this intent never gives
        // STALE.
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return result;
    }

    private void broadcastSaved(String filename)
    {
        Intent toBroadcast = new Intent();
        toBroadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        toBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        toBroadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(toBroadcast);
    }

    private void broadcastError(String filename, String playlistId)
    {
        Intent toBroadcast = new Intent();
        toBroadcast.setAction(BROADCAST_ERROR);
        toBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends the status name as it is when this is called, so callers set the status first.
        toBroadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            toBroadcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            toBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(toBroadcast);
    }

    public static String getActionPrefix()
    {
        // Prefix for the action and broadcast names; the extras below use their own fixed prefix.
        return "com.FenteTra.myapp.Shoutcastradio_1604173901_1d40ad7997.PlaylistManager.";
    }

    final static String
        ACTION_LOAD = getActionPrefix() + "action.LOAD",
        ACTION_EXPAND = getActionPrefix() + "action.EXPAND",
        ACTION_SAVE = getActionPrefix() + "action.SAVE",
        ACTION_CANCEL = getActionPrefix() + "action.CANCEL",

        BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED",
        BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED",
        BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED",
        BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED",
        BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR",

        EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
        EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS",
        EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID",
        EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID",
        EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
        EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID",
        EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING",

        EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID",

        EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
}
