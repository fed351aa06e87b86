/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and keeps the resulting playlist in a static field that other local code can read or replace.
 * Each step records a status in a volatile field and also in private SharedPreferences, so the
 * static helpers can read the last status from any context without reaching the service. Results
 * go out as LocalBroadcastManager broadcasts carrying the filename, the playlist id or the status
 * name. A cancel intent is handled in onStartCommand on the main thread, so it can flag and cancel
 * work already running on the worker thread.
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
 * PlaylistManager loads, saves, and expands playlists on a background thread.
 * Its status can be checked via the static status methods.
 */
public class Shoutcastradio_Service_PlaylistManager extends IntentService {
    
    /**
     * Every action and broadcast name below is built on this prefix, which getActionPrefix returns
     * to callers outside the class.
     */
    private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604468743_3fa6f66b31.PlaylistManager.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    
    /**
     * These are sent only through LocalBroadcastManager, so a receiver must register there and not
     * with the system context.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED"; 
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    /**
     * The four resource-id extras name string arrays that are read only by the expand action; the
     * filename extra is read by load, expand and save.
     */
    private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID"; 
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID"; 
    private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
    
    /**
     * Shared by every instance of the service and by the static accessors: load, expand and
     * setCurrentPlaylist write it, while expand and save read it.
     */
    private static Playlist currentPlaylist;

	public Shoutcastradio_Service_PlaylistManager() {
		super("Shoutcastradio_1604468743_3fa6f66b31_PlaylistManager");
	}

	/**
	 * Volatile because onStartCommand and onDestroy read these on the main thread while
	 * onHandleIntent replaces them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Only ever set to true, by a cancel intent that then calls stopSelf, so it stays true for the
	 * rest of this service instance.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Used when another local object wants to set the current playlist
	 * after already loading or expanding it.
	 * 
	 * @param playlist the new current playlist
	 */

	static void setCurrentPlaylist(Playlist playlist) {
	    
	    currentPlaylist = playlist;
	}
	
	/**
	 * Allows an object to get the current playlist.
	 * 
	 * @return playlist
	 */
	
	static Playlist getCurrentPlaylist() {
	    
	    return currentPlaylist;
	}

    @Override
    public void onCreate() {
        
        super.onCreate();
        // Must be set before onHandleIntent runs, since every broadcast helper sends through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

	@Override
	public void onDestroy() {

		// Stop any loading or expansion still in progress, unless saving.

		if (status != PlaylistStatus.SAVING) {

			if (loader != null) {

				if (loader.isLoading() || loader.isSaving()) {
					
					// A loader is cancelled by writing its state field directly, whereas the
					// expander below is cancelled through its cancel method.
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
			}
		}
		
		// Unlike the loader, the expander is cancelled whatever the current status is.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
		    
		    expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();

			// onHandleIntent takes intents in order, so a cancel queued behind running work would
			// only be seen after that work ends; checking here, on the main thread, reaches the
			// work while it runs.
			if (ACTION_CANCEL.equals(action)) {

			    cancelled = true;

			    if (loader != null) {
			    
			        loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			    }

			    if (expander != null) {
			        
			        expander.cancel();
			    }
			    
				// stop the service
				this.stopSelf();
			}
		}

		// The cancel intent is still passed on and queued, but the ACTION_CANCEL branch in
		// onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {

				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra the limit is one day; createLoadIntent passes 0, and loadPlaylist
                // treats any value of 0 or less as no age check.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DateUtils.DAY_IN_MILLIS);
				
				// sanity test

				if (filename == null || "".equals(filename)) {

					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				
				// loadPlaylist has already set FRESH, STALE, NOT_FOUND or ERROR_LOADING; a
				// cancellation found just below overrides that status with CANCELLED_LOADING.
				final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
				
				// (playlist will be null here if loading was cancelled, the file was stale or an error occurred)
				
				if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
				    
				    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
				}
                
                    if (playlist != null) {
                        
                        onPlaylistLoaded(playlist, filename);
                    }
                    
                    else {
                        
                        // The broadcast carries the status left by loadPlaylist, so a receiver can
                        // tell a stale file from a missing one or a read error.
                        onPlaylistNotLoaded(filename);
                    }
                    
                    return;
			}
			
			if (ACTION_EXPAND.equals(action)) {
			    
	            setStatus(PlaylistStatus.EXPANDING);
			    
			    /*
			     * The current playlist, if one is set, is expanded.
			     * IntentService handles its intents one at a time on a single thread.
			     */
			    
			    Playlist playlist = null;
			    // Copied into a local so that a setCurrentPlaylist call from another thread cannot
			    // change which playlist is expanded partway through.
			    final Playlist current = currentPlaylist;
			    
			    if (current != null) {
			    	
			        final String id = current.id;
			        // A missing extra gives 0, which is not a valid resource id, so getStringArray
			        // will throw, and the expansion ends in ERROR_EXPANDING.
			        final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			        final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			        final int descrsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			        final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			        final String filename = intent.getStringExtra(EXTRA_FILENAME);
			        // Only an empty filename forces this to false; a null filename still reads the
			        // extra, and savePlaylist then ends in ERROR_SAVING with an error broadcast.
			        final boolean saveAfterExpanding = !"".equals(filename) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;

			        if (cancelled) {

			            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.id);
                        return;
			        
			        } else {

			            if (current != null) {

			                final Resources res = getResources();

			                if (res != null) {

			                    // Stored in the field, replacing any earlier expander, so that a
			                    // cancel intent or onDestroy acts on this run.
			                    expander = new Playlist.PlaylistExpander(current.id, current.title);

			                    if (expander != null) {

			                        try {

			                            final String[] files = res.getStringArray(filesResId);
			                            final String[] titles = res.getStringArray(titlesResId);
			                            final String[] descrs = res.getStringArray(descrsResId);
			                            final String[] trackTypes = res.getStringArray(trackTypesResId);

			                            // The current playlist's metadata is copied onto the
			                            // expander before expand is called, so build has it as
			                            // well as the resource arrays.
			                            expander.description = current.description;
			                            expander.copyright = current.copyright;
			                            expander.author = current.author;
			                            expander.version = current.version;
			                        
			                            playlist = expander.expand(files, titles, descrs, trackTypes).build();

			                        } catch (Resources.NotFoundException e) {

			                            // Only a missing resource is caught here; playlist stays
			                            // null, and the checks below end the run with
			                            // ERROR_EXPANDING.
			                            e.printStackTrace();
			                        }
			                    }
			                }
			            }
			        }
			        
			        // Checked after expand returns, so a cancelled run discards any playlist it
			        // built and reports CANCELLED_EXPANDING instead.
			        if (expander != null && expander.isCancelled()) {
			            
		                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                    broadcastError(null, id);
			            return;
			        }
			        
                    if (playlist != null) {
                        
                        onPlaylistExpanded(current, playlist, saveAfterExpanding, filename);
                    
                    } else {

                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
			        
			        return;
			    }

                // Reached only when no current playlist is set, so the error broadcast carries
                // neither a filename nor a playlist id; the later action checks do not match
                // EXPAND.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
			}

			if (ACTION_SAVE.equals(action)) {
			    
                setStatus(PlaylistStatus.SAVING);

			    final Playlist current = currentPlaylist;
			    final String filename = intent.getStringExtra(EXTRA_FILENAME);
			    // A null current playlist or a null or empty filename is reported by savePlaylist
			    // as ERROR_SAVING.
			    savePlaylist(current, filename);
			}
			
			if (ACTION_CANCEL.equals(action)) {
			    
			    ;
			}
		}
	}
	
	/**
	 * Returns a playlist only when the file loads without cancellation or failure and is young
	 * enough; otherwise it returns null, and the status set here gives the reason.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
	    
	    Playlist playlist = null;
	    loader = new Playlist.PlaylistLoader();
	    
	    if (loader != null) {

	        try {
	            
	            // The time is taken before load runs, so the time spent loading is not counted in
	            // the file's age.
	            final long now = System.currentTimeMillis();
                loader.load(this, filename);
                
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    
                    final long fileAge = now - loader.timestamp;

                    // if the playlist is stale, don't load it now
                    
                    if (maxAgeMillis <= 0L || (fileAge >= 0 && fileAge <= maxAgeMillis)) {
                        
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        
                        // AudioService is told before onPlaylistLoaded stores currentPlaylist and
                        // sends the broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                        
                    } else setStatus(PlaylistStatus.STALE);
                } else {

                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                
            } catch (FileNotFoundException e) {
                
                // This catch must come before the IOException catch, since FileNotFoundException
                // is a subclass and would otherwise never be reached.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {

                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return playlist;
	}
	
	/**
	 * Saving goes through a new loader that wraps the playlist; it replaces the loader field, so
	 * onDestroy sees this save through isSaving.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
	    
        if (playlist != null && filename != null && !"".equals(filename)) {

            // Set again here because onPlaylistExpanded also calls this method, and at that point
            // the status is still EXPANDED.
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader == null) return;

            try {

                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);

            } catch (IOException e) {

                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        } else {
            
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
	}

    /**
     * currentPlaylist is replaced only on a successful load, so a stale, missing or failed load
     * leaves the previous playlist in place.
     */
    private void onPlaylistLoaded(Playlist playlist, String filename) {
      
        if (playlist == null) return;
        
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = playlist;
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }
    
    private void onPlaylistNotLoaded(String filename) {
        
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /**
     * Steps run in this order: status EXPANDED, AudioService is told, currentPlaylist is replaced
     * and the broadcast is sent, and then an optional save moves the status on to SAVING and then
     * SAVED or ERROR_SAVING.
     */
    private void onPlaylistExpanded(Playlist oldPlaylist, Playlist newPlaylist, boolean saveAfterExpanding, String filename) {

        setStatus(PlaylistStatus.EXPANDED);
        AudioService.onPlaylistExpanded(newPlaylist);
        
        // broadcast that the new expanded playlist is available
        
        if (newPlaylist != null) {
            
            final Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = newPlaylist;
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
        
        if (saveAfterExpanding) {
            
            savePlaylist(newPlaylist, filename);
        }
    }
    
    /**
     * The field feeds the status extras in broadcasts, and the stored copy feeds the static
     * getStatus helpers.
     */
    private void setStatus(PlaylistStatus status) {
        
        this.status = status;
        putStatus("STATUS", status);
    }

    private void putStatus(String key, PlaylistStatus status) {

        final SharedPreferences prefs = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604468743_3fa6f66b31.PlaylistManager", MODE_PRIVATE);

        if (prefs != null) {

            final SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {

                editor.putString(key, status.name());
                // commit writes before it returns; here that blocks only the worker thread, and
                // the new status is stored before the next step runs.
                editor.commit();
            }
        }

    }
    
    /**
     * Returns UNKNOWN when nothing has been stored yet; any stored value was written by setStatus
     * as an enum name, which valueOf turns back into the constant.
     */
    static PlaylistStatus getStatus(ContextWrapper ctxtWrapper) {
        
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = ctxtWrapper.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604468743_3fa6f66b31.PlaylistManager", Context.MODE_PRIVATE);
        
        if (prefs != null && prefs.contains("STATUS")) {
            
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        
        return status;
    }
    
    /**
     * isExpanding returns true only if the stored status is expanding.
     * 
     * @return true while a playlist is being expanded
     */
    
    static boolean isExpanding(ContextWrapper ctxtWrapper) {
        
        return getStatus(ctxtWrapper) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * isLoadingOrExpanding returns true if the stored status
     * is either loading or expanding.
     * 
     * @return true while a playlist is being loaded or expanded
     */
    
    static boolean isLoadingOrExpanding(ContextWrapper ctxtWrapper) {
        
        final PlaylistStatus _status = getStatus(ctxtWrapper);
        return _status == PlaylistStatus.LOADING || _status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * isSavingOrExpanding returns true if the stored status
     * is either saving or expanding.
     * 
     * @return true while a playlist is being saved or expanded
     */
    
    static boolean isSavingOrExpanding(ContextWrapper ctxtWrapper) {
        
        final PlaylistStatus _status = getStatus(ctxtWrapper);
        return _status == PlaylistStatus.SAVING || _status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * createLoadIntent is a convenience method for creating a PlaylistManager ACTION_LOAD intent.
     * 
     * @param context Either the call Activity or its applicationContext from which to create the Intent
     * @param filename the playlist file to load
     * @return Intent
     */
    
    static Intent createLoadIntent(Context context, String filename) {

        // The filename goes in the FILENAME extra, and a max age of 0 makes loadPlaylist accept
        // the file whatever its timestamp.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_Service_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // no maximum age
        return intent;
    }
    
    /*
     * Broadcasters
     */
    
    private void broadcastSaved(String filename) {
        
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The status name is always included, while the filename and playlist id are added only when
     * non-null, so receivers must not assume either one is present.
     */
    private void broadcastError(String filename, String playlistId) {
        
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        localBroadcastManager.sendBroadcast(intent);
    }
    
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
}
