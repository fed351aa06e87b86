/*
 * Runs playlist loading, expanding and saving as queued background jobs, keeps the last good
 * playlist in a static field and reports each outcome as a local broadcast. The intent's action
 * picks the job. onHandleIntent runs the jobs one at a time on the IntentService worker thread,
 * while a CANCEL intent is caught in onStartCommand on the main thread so it can flag a running
 * loader or expander. Each step records a PlaylistStatus both in a volatile field and in private
 * shared preferences, which the static helpers read so other components can check progress without
 * a service instance. A successful load or expand replaces currentPlaylist and notifies
 * AudioService.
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

public class Shoutcastradio_1604467475_87e31b211e_PlaylistManager extends IntentService {
	
    /**
     * Static, so the last loaded or expanded playlist stays visible to other components after this
     * service stops; the LOAD, EXPAND and SAVE jobs read and write it.
     */
    private static Playlist currentPlaylist; 
	/**
	 * Volatile because the worker thread replaces it while onStartCommand and onDestroy read it on
	 * the main thread. savePlaylist also reuses it for a save.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcaster;
    /**
     * Set only by a CANCEL intent and never cleared in this instance, so jobs still queued behind
     * the cancelled one also see it.
     */
    private volatile boolean cancelled; 
    /**
     * Holds the last value passed to setStatus; broadcastError copies it into the STATUS extra, so
     * callers set the status before broadcasting.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
	public Shoutcastradio_1604467475_87e31b211e_PlaylistManager() {
		super("Shoutcastradio_1604467475_87e31b211e_PlaylistManager");
	}
	
	// getters and setters for Playlist property
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}	

	@Override
	public void onCreate() {
		super.onCreate();
		
		// onCreate runs before onStartCommand, so the broadcaster exists before any job can
		// broadcast.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {

		// While saving, the loader field holds the save job, so it is not marked cancelled.
		if (status != PlaylistStatus.SAVING && loader != null) {
			if (loader.isPending() || loader.isRunning()) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
					
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
	     
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			final String action = intent.getAction();
		
			// This runs on the main thread as the intent arrives, not after earlier jobs finish,
			// so it can interrupt the job now in progress.
			if ("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				
				if (loader != null) 
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				if (expander != null) 
					expander.cancel();
				
				stopSelf();
			}
		}
		
		// The superclass queues every intent for onHandleIntent, CANCEL included; there it matches
		// the last branch and does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
		
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			final String action = intent.getAction();
			
			if ("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				// extract the extras from the intent
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// Defaults to one day when the extra is absent; createLoadIntent sends 0, which
				// turns off the age check in loadPlaylist.
				final long maxAgeMillisecs = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				if (filename == null || "".equals(filename)) {
					// filename was not provided
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				// load the playlist from file
				final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				
				// Checked before the null test so a cancelled load reports CANCELLED_LOADING, not
				// a not-loaded result.
				if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
					// task has been cancelled
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				
				// The STATUS extra carries whatever loadPlaylist last set, such as STALE or
				// NOT_FOUND.
				if (playlist == null) {
					// playlist was not loaded
					final Intent messageIntent = new Intent();
					messageIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
					messageIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
					messageIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
					broadcaster.sendBroadcast(messageIntent);	
					return;
				}
				
				if (playlist != null) {
					// broadcast message to indicate loading completed successfully
					final Intent messageIntent = new Intent();
					messageIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.broadcast.PLAYLIST_LOADED"); 
					messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
					
					// Set before the broadcast so a receiver calling getCurrentPlaylist gets the
					// new playlist.
					currentPlaylist = playlist;
				    messageIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
				    messageIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
					broadcaster.sendBroadcast(messageIntent); 
				}
				
			} else if ("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the playlist from an earlier load; nothing is read from disk
				// here.
				final Playlist playlist = currentPlaylist;
				if (playlist == null) {
					// playlist has not been set
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Kept apart from playlist so the error broadcasts below can still name the
				// playlist when expansion fails.
				final String playlistId = playlist.id;

				// extract the expansion data resourse identifiers from the intent
				final int filesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
				final int titlesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
				final int descsResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				final int typesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			    final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
			    // An empty filename turns saving off. A missing filename is null and passes this
			    // test; savePlaylist then rejects it with ERROR_SAVING.
			    boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				
			    final Playlist expandedPlaylist;
			    if (cancelled) {
			    	// task was cancelled before expanding
			    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
			    	broadcastError(null, playlist.id);
			    	return;
			    } else {
			    	expandedPlaylist = expandPlaylist(playlist, filesResId, titlesResId, descsResId, typesResId);
			    }
				
			    // The expander is flagged when a CANCEL intent arrives during expandPlaylist.
			    if (expander != null && expander.isCancelled()) {
					// task has been cancelled
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
			   
			    if (expandedPlaylist == null) {
					// playlist was not expanded
			    	setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
					return;
				} else {
					setStatus(PlaylistStatus.EXPANDED);
				}

				// AudioService gets the expanded playlist before any broadcast receiver does.
				AudioService.onPlaylistExpanded(expandedPlaylist);
				
				if (expandedPlaylist != null) {
					// broadcast message to indicate completed successfully
					final Intent messageIntent = new Intent();
					messageIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.broadcast.PLAYLIST_EXPANDED"); 
					messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
					
					currentPlaylist = expandedPlaylist;
					messageIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
					broadcaster.sendBroadcast(messageIntent); 
				}
				
				if (saveAfterExpanding) {
					savePlaylist(expandedPlaylist, filename);
				}
				
			} else if ("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.action.SAVE".equals(action)) {
				
				setStatus(PlaylistStatus.SAVING);

				// extract the extras from the intent
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");

				// Saves whatever currentPlaylist holds; if it is null, savePlaylist reports
				// ERROR_SAVING.
				final Playlist playlist = currentPlaylist;
				// save playlist to file 
				savePlaylist(playlist, filename);
			
			} else if ("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.action.CANCEL".equals(action)) {
				// cancellation is handled in onStartCommand
			} 
		}
	}

	/**
	 * Returns the playlist only when it loaded and is fresh enough; otherwise returns null and
	 * leaves the reason in the status (STALE, NOT_FOUND or ERROR_LOADING).
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

		Playlist playlist = null;
		
		loader = new Playlist.PlaylistLoader();		    		
		if (loader != null) {
			try {
				// Captured before load, so the age is measured from when the request started.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long age = now - loader.timestamp;
					// With the one-day default of 86,400,000 ms, a file stamped two days ago has
					// an age of 172,800,000 and is STALE. A timestamp later than now gives a
					// negative age, which is also STALE. With a max age of 0, any age is accepted.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						// loaded playlist is older than the maximum acceptable age
						setStatus(PlaylistStatus.STALE);
	
					} else {
						playlist = loader.getPlaylist(this);
			        	setStatus(PlaylistStatus.FRESH);
			        	
						// AudioService is told here, before onHandleIntent replaces
						// currentPlaylist and broadcasts.
						AudioService.onPlaylistLoaded(playlist);
					}
	  			} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// playlist file was not found
				setStatus(PlaylistStatus.NOT_FOUND);

			} catch (IOException e) {
				// problem loading
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}  

	/**
	 * Writes the playlist through a loader built around it, then broadcasts PLAYLIST_SAVED or
	 * ERROR along with the file name.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		
		// validate
		if (playlist == null || filename == null || "".equals(filename)) {
			// playlist data or filename was not provided
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		// Set again because the EXPAND path arrives here with the status EXPANDED; SAVING also
		// keeps onDestroy from cancelling this loader.
		setStatus(PlaylistStatus.SAVING);

		// create PlaylistLoader instance
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) {
			return;
		}
		
		try {
			// save playlist data to file
			loader.save(this, filename);
			// broadcast message to indicate saving completed successfully
        	setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
			
		} catch (IOException e) {
			// problem saving
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}	
	}

	/**
	 * Builds a new playlist from four parallel string-array resources while keeping the id, title,
	 * author, description and image URL of the source. Returns null if a resource is missing or
	 * there is no playlist.
	 */
	private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId, 
			int descsResId, int typesResId) {

		final Playlist expandedPlaylist;
		
		Resources res = getResources();
		if (res == null || playlist == null) {
			return null;
		}

		// Stored in the field before expanding so a CANCEL intent can reach it while expand runs.
		expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);		    		
		if (expander == null) {
			return null;
		}

		// A resource id of 0 (the default extra) is not a valid array id, so getStringArray throws
		// instead of returning null, and no playlist is expanded.
		try {
			// Each array is read before any expander field is set, so a missing resource leaves
			// the expander untouched.
			final String[] files = res.getStringArray(filesResId);
			final String[] titles = res.getStringArray(titlesResId);
			final String[] descriptions = res.getStringArray(descsResId);
			final String[] trackTypes = res.getStringArray(typesResId);
			
			// copy the playlist metadata to the expander
			expander.author = playlist.author;
			expander.description = playlist.description;
			expander.description = playlist.description;
			expander.imageUrl = playlist.imageUrl;
			
			// expand playlist with file, title, description and track type information 
			expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		return expandedPlaylist;
	}

	/**
	 * Every status change is persisted at once, so the static readers below see the same value as
	 * the field.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus("STATUS", status);
	}
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences keyPreference = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager", Context.MODE_PRIVATE);
		if (keyPreference != null) {
			SharedPreferences.Editor keyPreferenceEditor = keyPreference.edit();
			if (keyPreferenceEditor != null) {
				keyPreferenceEditor.putString(key, status.name());
				// commit writes synchronously, so a getStatus call right after sees the new value.
				keyPreferenceEditor.commit();
			}
		}
	} 
	/**
	 * Reads the persisted status through any context, so callers need no reference to the service;
	 * returns UNKNOWN if nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper wrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences keyPreference = wrapper.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager", Context.MODE_PRIVATE);
		if (keyPreference != null) {
			if (keyPreference.contains("STATUS")) {
				// valueOf expects the stored string to be a PlaylistStatus constant name, which
				// saveStatus always writes.
				status = PlaylistStatus.valueOf(keyPreference.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}  
	static boolean isExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return status == PlaylistStatus.EXPANDING;
	}
	/**
	 * Lets callers avoid starting a job while a load or expand is under way.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	static boolean isSavingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Builds a LOAD request with a max age of 0, so a playlist of any age is accepted.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		final Intent intent = new Intent("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.action.LOAD", 
				null, context, Shoutcastradio_1604467475_87e31b211e_PlaylistManager.class);
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		return intent;		
	} 
	
	private void broadcastSaved(String filename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.broadcast.PLAYLIST_SAVED"); 
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		broadcaster.sendBroadcast(broadcastIntent); 
	}
	private void broadcastError(String filename, String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.broadcast.ERROR"); 
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// The status is copied once so the extra matches the field even if it changes on another
		// thread.
		final PlaylistStatus status = this.status;
		broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
		
		if (filename != null) {
			broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		
		broadcaster.sendBroadcast(broadcastIntent); 
	}
	
	/**
	 * Shared prefix of this service's action and broadcast names, so receivers can match on it.
	 */
	public static String getActionPrefix() {
		return "com.FenteTra.myapp.Shoutcastradio_1604467475_87e31b211e.PlaylistManager.";
	}
}
