/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a local broadcast. Callers start it with an action intent, and
 * createLoadIntent builds the load one. onHandleIntent dispatches on the action: loadPlaylist and
 * savePlaylist drive a PlaylistLoader, and expansion drives a PlaylistExpander over string-array
 * resources. After construction, every status change goes through setStatus, which keeps the field
 * used in broadcasts and also persists the value to shared preferences for the static getStatus
 * helpers. The loaded or expanded playlist is kept in a static field, and cancel requests are
 * handled on the main thread in onStartCommand so they can reach a job that is already running.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.FenteTra.myapp.Playlist.PlaylistExpander;
import com.FenteTra.myapp.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1601738895_3f74eceeea_PlaylistManager extends IntentService
{

    /**
     * Actions and broadcast names share this prefix, which getActionPrefix exposes to other
     * classes.
     */
    private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1601738895_3f74eceeea.PlaylistManager.";
    // extras use a shorter prefix than actions and broadcasts
    private static final String EXTRA_PREFIX = "com.FenteTra.myapp.PlaylistManager.";
    private static final String ACTION_LOAD = (new StringBuilder(ACTION_PREFIX)).append("action.LOAD").toString();
    private static final String ACTION_EXPAND = (new StringBuilder(ACTION_PREFIX)).append("action.EXPAND").toString();
    private static final String ACTION_SAVE = (new StringBuilder(ACTION_PREFIX)).append("action.SAVE").toString();
    private static final String ACTION_CANCEL = (new StringBuilder(ACTION_PREFIX)).append("action.CANCEL").toString();
    private static final String BROADCAST_SAVED = (new StringBuilder(ACTION_PREFIX)).append("broadcast.PLAYLIST_SAVED").toString();
    private static final String BROADCAST_LOADED = (new StringBuilder(ACTION_PREFIX)).append("broadcast.PLAYLIST_LOADED").toString();
    private static final String BROADCAST_NOT_LOADED = (new StringBuilder(ACTION_PREFIX)).append("broadcast.PLAYLIST_NOT_LOADED").toString();
    private static final String BROADCAST_EXPANDED = (new StringBuilder(ACTION_PREFIX)).append("broadcast.PLAYLIST_EXPANDED").toString();
    private static final String BROADCAST_ERROR = (new StringBuilder(ACTION_PREFIX)).append("broadcast.ERROR").toString();
    private static final String EXTRA_STATUS = (new StringBuilder(EXTRA_PREFIX)).append("extra.STATUS").toString();
    private static final String EXTRA_FILENAME = (new StringBuilder(EXTRA_PREFIX)).append("extra.FILENAME").toString();
    private static final String EXTRA_PLAYLIST_ID = (new StringBuilder(EXTRA_PREFIX)).append("extra.PLAYLIST_ID").toString();
    private static final String EXTRA_MAX_AGE_MILLISECS = (new StringBuilder(EXTRA_PREFIX)).append("extra.MAX_AGE_MILLISECS").toString();
    private static final String EXTRA_FILES_RES_ID = (new StringBuilder(EXTRA_PREFIX)).append("extra.FILES_RES_ID").toString();
    private static final String EXTRA_TITLES_RES_ID = (new StringBuilder(EXTRA_PREFIX)).append("extra.TITLES_RES_ID").toString();
    private static final String EXTRA_DESCRIPTIONS_RES_ID = (new StringBuilder(EXTRA_PREFIX)).append("extra.DESCRIPTIONS_RES_ID").toString();
    private static final String EXTRA_TRACK_TYPES_RES_ID = (new StringBuilder(EXTRA_PREFIX)).append("extra.TRACK_TYPES_RES_ID").toString();
    private static final String EXTRA_SAVE_AFTER_EXPANDING = (new StringBuilder(EXTRA_PREFIX)).append("extra.SAVE_AFTER_EXPANDING").toString();
    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it outlives a single service instance and is read by the expand and save actions;
     * within this class it is set only after a successful load or expansion.
     */
    private static Playlist currentPlaylist;
    /**
     * These four are volatile because onStartCommand and onDestroy touch them on the main thread
     * while onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistExpander expander;
    private volatile PlaylistStatus status;
    private volatile boolean cancelled;

	static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    public Shoutcastradio_1601738895_3f74eceeea_PlaylistManager()
    {
        super("Shoutcastradio_1601738895_3f74eceeea_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A loader is not cancelled while the status is SAVING, so a save in progress is left to
        // finish; running loads and expansions are cancelled when the service is destroyed.
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = PlaylistLoader.LoadState.CANCELLED;
        if(expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before the intent is queued, so a cancel takes effect while
        // another intent is still being handled. The cancel intent is still passed on, and
        // onHandleIntent does nothing with it.
        if(intent != null && ACTION_CANCEL.equals(intent.getAction()))
        {
            cancelled = true;
            if(loader != null)
                loader.state = PlaylistLoader.LoadState.CANCELLED;
            if(expander != null)
                expander.cancel();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if(ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default applies only when the caller left the extra out; a value of 0 or
                // less switches off the staleness check in loadPlaylist.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 0x5265c00L);
                if(filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else
                {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // A cancel from onStartCommand, or a cancelled loader or expander, turns even
                    // a successful load into CANCELLED_LOADING. By this point loadPlaylist has
                    // already passed the playlist to AudioService.
                    if(!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled()))
                    {
                        if(playlist != null)
                        {
                            if(playlist != null)
                            {
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_LOADED);
                                broadcast.addCategory("android.intent.category.DEFAULT");
                                // The static playlist is replaced before the broadcast goes out,
                                // so a receiver calling getCurrentPlaylist sees the new one.
                                setCurrentPlaylist(playlist);
                                broadcast.putExtra(EXTRA_FILENAME, filename);
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(broadcast);
                            }
                        } else
                        {
                            // The status extra carries whichever of NOT_FOUND, STALE or
                            // ERROR_LOADING loadPlaylist set, so receivers can tell a missing file
                            // from a stale one.
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_NOT_LOADED);
                            broadcast.addCategory("android.intent.category.DEFAULT");
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else
            if(ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist currentPlaylist = getCurrentPlaylist();
                String playlistId = null;
                Playlist expandedPlaylist = null;
                if(currentPlaylist != null)
                {
                    playlistId = currentPlaylist.id;
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off. With a null filename and the flag set,
                    // savePlaylist later reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel that arrived before expansion started skips the resource reads
                    // entirely.
                    if(cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else
                    if(currentPlaylist != null)
                    {
                        Resources resources = getResources();
                        if(resources != null)
                        {
                            expander = new PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                            if(expander != null)
                            {
                                // Each resource id defaults to 0 when absent, and getStringArray
                                // throws for an id that does not exist: ERROR_EXPANDING below.
                                try
                                {
                                    String files[] = resources.getStringArray(filesResId);
                                    String titles[] = resources.getStringArray(titlesResId);
                                    String descriptions[] = resources.getStringArray(descriptionsResId);
                                    String trackTypes[] = resources.getStringArray(trackTypesResId);
                                    expander.author = currentPlaylist.author;
                                    expander.location = currentPlaylist.location;
                                    expander.description = currentPlaylist.description;
                                    expander.imageUrl = currentPlaylist.imageUrl;
                                    // expander is a field, so a cancel from onStartCommand or
                                    // onDestroy can reach it while expand runs.
                                    expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                                }
                                catch(Resources.NotFoundException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Cancellation is checked before the result, so a cancelled expander reports
                    // CANCELLED_EXPANDING even if it produced a playlist. Otherwise a null result,
                    // from a missing resource caught above, means ERROR_EXPANDING.
                    if(expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else
                    if(expandedPlaylist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if(expandedPlaylist != null)
                        {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_EXPANDED);
                            broadcast.addCategory("android.intent.category.DEFAULT");
                            setCurrentPlaylist(expandedPlaylist);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                        // Saving runs synchronously on this worker thread, so SAVED or
                        // ERROR_SAVING replaces EXPANDED as the stored status.
                        if(saveAfterExpanding)
                            savePlaylist(expandedPlaylist, filename);
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else
            if(ACTION_SAVE.equals(action))
            {
                // savePlaylist sets SAVING again itself. Setting it here also covers the path
                // where a null current playlist or filename goes straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
            } else
            // cancelling is handled in onStartCommand
            if(ACTION_CANCEL.equals(action));
        }
    }

    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist playlist = null;
        // loader is shared with savePlaylist and the cancel paths, so the newest load replaces any
        // earlier loader.
        loader = new PlaylistLoader();
        if(loader != null)
            try
            {
                // The time is taken before load, so time spent reading does not count toward the
                // playlist's age.
                long timeNow = System.currentTimeMillis();
                loader.load(this, filename);
                if(!loader.isCancelled() && !loader.hasFailed())
                {
                    long age = timeNow - loader.timestamp;
                    // Example: maxAge 1000, timeNow 5000 and timestamp 3000 give an age of 2000,
                    // so the status is STALE and the result is null. A timestamp later than now
                    // (negative age) is also stale, and a maxAge of 0 or less skips the check, so
                    // any successful load is FRESH.
                    if(maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis))
                    {
                        setStatus(PlaylistStatus.STALE);
                    } else
                    {
                        // Only this branch returns a playlist and notifies AudioService.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch(FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist, or a null or empty filename, falls through to ERROR_SAVING without
        // touching the loader.
        if(playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // Reuses the loader field, which onDestroy leaves alone while the status is SAVING.
            loader = new PlaylistLoader(playlist);
            if(loader == null)
                return;
            try
            {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                // Returning here keeps a successful save away from the error broadcast below; an
                // IOException falls through to it.
                return;
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus status)
    {
        // The field feeds the status extra of broadcasts, and the stored copy is what the static
        // getStatus helpers read from any context.
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void saveStatus(String key, PlaylistStatus status)
    {
        SharedPreferences settings = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1601738895_3f74eceeea.PlaylistManager", MODE_PRIVATE);
        if(settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if(editor != null)
            {
                editor.putString(key, status.name());
                // commit writes synchronously, so the stored status is updated before the worker
                // moves on.
                editor.commit();
            }
        }
    }

    /**
     * Reads the same preferences file and key that saveStatus writes, and returns UNKNOWN when
     * nothing has been stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        PlaylistStatus result = status;
        SharedPreferences settings = context.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1601738895_3f74eceeea.PlaylistManager", MODE_PRIVATE);
        if(settings != null && settings.contains("STATUS"))
            result = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return result;
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = getStatus(context);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = getStatus(context);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static Intent createLoadIntent(Context context, String filename)
    {
        Intent playlistLoaderIntent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1601738895_3f74eceeea_PlaylistManager.class);
        playlistLoaderIntent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 disables the staleness check, so any file that loads without failing is
        // accepted.
        playlistLoaderIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return playlistLoaderIntent;
    }

    private void broadcastSaved(String filename)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_SAVED);
        broadcast.addCategory("android.intent.category.DEFAULT");
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    private void broadcastError(String filename, String playlistId)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory("android.intent.category.DEFAULT");
        // status is the value last set by setStatus, so callers set the status before sending the
        // error.
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if(filename != null)
            broadcast.putExtra(EXTRA_FILENAME, filename);
        if(playlistId != null)
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(broadcast);
    }

	public static String getActionPrefix()
	{
	   return ACTION_PREFIX;
	}

}
