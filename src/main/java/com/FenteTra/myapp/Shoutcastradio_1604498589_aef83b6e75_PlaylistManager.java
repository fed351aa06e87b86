/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. A LOAD reads a saved playlist file and
 * accepts it only if its timestamp is recent enough. An EXPAND builds a new playlist from the
 * current one plus four string-array resources. A SAVE writes the current playlist to a file. A
 * successful load or expand is kept in the static currentPlaylist, which later EXPAND and SAVE
 * requests read, so one of them must come first. Each status change is stored in private shared
 * preferences for the static getStatus helpers, and a CANCEL intent is acted on in onStartCommand
 * on the main thread.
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

public class Shoutcastradio_1604498589_aef83b6e75_PlaylistManager extends IntentService
{
    /**
     * Shared by all instances and callers, and set by a successful load or expand or by
     * setCurrentPlaylist. The loaded and expanded broadcasts carry only an id, so receivers fetch
     * the playlist itself through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the worker thread and read in onDestroy on the main thread, hence volatile; it is
     * also the STATUS extra of every error and not-loaded broadcast.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * The loader or expander of the most recent operation, replaced on each request and volatile
     * so a CANCEL handled on the main thread sees the worker's current object.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and never cleared here, so it stays set for the rest of this
     * service instance.
     */
    private volatile boolean cancelled;
    
    /**
     * Obtained in onCreate; every broadcast goes through it.
     */
    private LocalBroadcastManager localBroadcastManager;
    
    public Shoutcastradio_1604498589_aef83b6e75_PlaylistManager()
    {
        // Name of the worker thread
        super("Shoutcastradio_1604498589_aef83b6e75_PlaylistManager");
    }
    
    /**
     * Lets a caller seed an EXPAND or SAVE with a playlist this service did not produce.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy()
    {
        // A running load is not cancelled while we're saving.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isLoading() || loader.isSaving()))
        {
            // Cancels by writing the loader's state field directly, the same way onStartCommand
            // does.
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending()))
        {
            expander.cancel();
        }
        
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            if ("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.action.CANCEL".equals(intent.getAction()))
            {
                // The flag also makes later EXPAND requests stop before building, and makes a LOAD
                // that finishes afterwards report CANCELLED_LOADING.
                cancelled = true;
                
                // This will cause us to exit quickly after the current
                // load or expand operation.
                if (loader != null)
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);        
    }
    
    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent (and therefore one expander or loader) is processed at a time,
     * but the processing happens on a worker thread that runs independently from
     * the other application threads.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();        
            if ("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                
                String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
                // Defaults to one day when the extra is missing; createLoadIntent passes 0, which
                // turns the age check off.
                long maxAgeMillis = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

                // A null or empty filename ends as ERROR_LOADING without creating a loader.
                if (filename != null && !"".equals(filename))
                {
                    // loadPlaylist sets the status itself (FRESH, STALE, NOT_FOUND or
                    // ERROR_LOADING) and returns a playlist only for FRESH.
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // Cancellation is checked only after the load has run. It considers the global
                    // flag, the loader and any expander left from an earlier EXPAND.
                    if (!cancelled && (loader == null || !loader.isCancelled()) &&
                                      (expander == null || !expander.isCancelled()))
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Save the loaded playlist in a static variable so that we
                                // can retrieve it in the caller.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
                                broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                                
                                // currentPlaylist is assigned before this send, so a receiver
                                // calling getCurrentPlaylist gets the new playlist.
                                localBroadcastManager.sendBroadcast(broadcastIntent);
                            }                        
                        }
                        else
                        {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status extra tells receivers why nothing was loaded, for example
                            // STALE for an old file versus NOT_FOUND for a missing one.
                            broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);

                            localBroadcastManager.sendBroadcast(broadcastIntent);
                        }                    
                    }
                    else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);                        
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);                    
                }
            }
            else if ("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                
                // The static is read once, so a setCurrentPlaylist during expansion does not
                // change the seed.
                Playlist seedPlaylist = currentPlaylist;
                
                if (seedPlaylist != null)
                {
                    // Kept for the error broadcasts below.
                    String seedPlaylistID = seedPlaylist.id;
                    
                    int filesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    
                    String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");                
                    // A null filename passes the empty-string test. With the flag set,
                    // savePlaylist then rejects it and broadcasts ERROR_SAVING after the expansion
                    // succeeds.
                    boolean saveToFile = ( !"".equals(filename) && intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) );
                    
                    Playlist playlist = null;
                    
                    if (!cancelled)
                    {
                        // Use the seed playlist stored in the service.
                        if (seedPlaylist != null)
                        {
                            Resources r = getResources();
                            if (r != null)
                            {
                                // Stored in the field so CANCEL and onDestroy can reach the
                                // expander while expand runs.
                                expander = new Playlist.PlaylistExpander(seedPlaylist.id, seedPlaylist.title);
                                
                                if (expander != null)
                                {
                                    // A missing array id (0) makes getStringArray throw, which
                                    // ends in ERROR_EXPANDING below.
                                    try
                                    {
                                        String[] files = r.getStringArray(filesResId);
                                        String[] titles = r.getStringArray(titlesResId);
                                        String[] descriptions = r.getStringArray(descriptionsResId);
                                        String[] trackTypes = r.getStringArray(trackTypesResId);
                                        
                                        // Copy over the additional data defined by the seed
                                        expander.title = seedPlaylist.title;
                                        expander.description = seedPlaylist.description;
                                        expander.subtitle = seedPlaylist.subtitle;
                                        expander.imageUrl = seedPlaylist.imageUrl;
                                        
                                        // The four arrays are passed in this order; build() turns
                                        // the expanded result into the new playlist.
                                        playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                                    }
                                    catch (Resources.NotFoundException e)
                                    {
                                        // The playlist stays null here, which leads to
                                        // ERROR_EXPANDING below.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Returns before creating an expander, so neither AudioService nor the
                        // save step is reached.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, seedPlaylist.id);
                        return;
                    }
                    
                    // Checks the expander field, which a cancel during this expansion has cancelled.
                    if (!(expander != null && expander.isCancelled()))
                    {
                        if (playlist != null)
                        {
                            setStatus(PlaylistStatus.EXPANDED);

                            // AudioService is told before the broadcast goes out.
                            AudioService.onPlaylistExpanded(playlist);

                            if (playlist != null)
                            {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Save the expanded playlist in a static variable so that we
                                // can retrieve it in the caller.
                                currentPlaylist = playlist;

                                broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);

                                localBroadcastManager.sendBroadcast(broadcastIntent);
                            }                    

                            // Runs after the expanded broadcast on the same worker thread. The
                            // status moves EXPANDED to SAVING to SAVED or ERROR_SAVING, and a
                            // PLAYLIST_SAVED or ERROR broadcast follows.
                            if (saveToFile)
                            {
                                savePlaylist(playlist, filename);
                            }
                        }
                        else
                        {
                            // Reached when the resources were missing or unavailable.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, seedPlaylistID);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, seedPlaylistID);
                    }
                }
                else
                {
                    // No current playlist, so the error broadcast carries neither a filename nor
                    // an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.action.SAVE".equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
                // A null currentPlaylist or an empty filename ends in ERROR_SAVING inside
                // savePlaylist.
                savePlaylist(currentPlaylist, filename);
            }
            else if ("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.action.CANCEL".equals(action))
            {
                // This is done in onStartCommand
            }
        }
    }  
    
    /**
     * Creates a fresh loader in the field so a cancel can reach it, then reads the file and checks
     * its age. Returns a playlist only when the file is fresh; every other outcome leaves null and
     * a matching status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist loadedPlaylist = null;
        
        loader = new Playlist.PlaylistLoader();
        
        if (loader != null)
        {
            try
            {
                // Taken before the load, so the age is measured from the start of the request, not
                // after the read.
                long now = System.currentTimeMillis();
                
                loader.load(this, filename);
                
                if (!(loader.isCancelled() || loader.hasFailed()))
                {
                    long created = loader.timestamp;
                    long age = now - created;

                    // A max age of 0 or less accepts the saved file at any age.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        // The playlist is built only for a file that passed the age check.
                        loadedPlaylist = loader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        AudioService.onPlaylistLoaded(loadedPlaylist);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            } 
            catch (IOException e)
            {
                e.printStackTrace();
                
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return loadedPlaylist;
    }
    
    /**
     * Replaces the loader field with one wrapping the playlist. While the status is SAVING,
     * onDestroy does not set this loader to CANCELLED. A null playlist, a null or empty filename,
     * or an IOException each end as ERROR_SAVING with an error broadcast.
     */
    private void savePlaylist(Playlist playlistToSave, String filename)
    {
        if (!(playlistToSave == null || filename == null || "".equals(filename)))
        {
            setStatus(PlaylistStatus.SAVING);

            loader = new Playlist.PlaylistLoader(playlistToSave);

            if (loader == null)
            {
                return;
            }

            try
            {                 
                loader.save(this, filename);

                setStatus(PlaylistStatus.SAVED);

                broadcastPlaylistSaved(filename);

                // Skips the error path below.
                return;    
            }        
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);
    }
    
    /**
     * The field feeds broadcasts from this instance, and the preference lets other components read
     * progress through getStatus.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        
        saveStatus("STATUS", newStatus);
    }
    
    private void saveStatus(String key, PlaylistStatus value)
    {
        SharedPreferences SharedPreferences = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager", Context.MODE_PRIVATE);

        if (SharedPreferences != null)
        {
            SharedPreferences.Editor editor = SharedPreferences.edit();

            if (editor != null)
            {
                editor.putString(key, value.name());
                // commit() writes synchronously, which holds up only the worker thread, since
                // every setStatus call here runs from onHandleIntent.
                editor.commit();
            }
        }
    }
    
    /**
     * Reads the persisted value, so it works without a running service instance. Returns UNKNOWN
     * when nothing has been stored yet; valueOf expects a name written by saveStatus.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        SharedPreferences preferences = context.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager", Context.MODE_PRIVATE);

        if (preferences != null)
        {
            if (preferences.contains("STATUS"))
            {
                status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        
        return status;
    }
    
    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * A max age of 0 means loadPlaylist accepts the saved file however old it is.
     */
    static Intent createLoadIntent(Context caller, String filename)
    {
        Intent intent = new Intent("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.action.LOAD", null, caller, Shoutcastradio_1604498589_aef83b6e75_PlaylistManager.class);
        intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        
        return intent;
    }
    
    private void broadcastPlaylistSaved(String filename)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);

        localBroadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /**
     * The STATUS extra comes from the status field, so callers set the status before calling this.
     */
    private void broadcastError(String filename, String playlistID)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());

        if (filename != null)
            broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);

        if (playlistID != null)
            broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlistID);

        localBroadcastManager.sendBroadcast(broadcastIntent);                    
    }
    
    /**
     * Action and broadcast names start with this prefix; the extra keys use a different one.
     */
    public static String getPrefix()
    {
        return "com.FenteTra.myapp.Shoutcastradio_1604498589_aef83b6e75.PlaylistManager.";
    }
}
