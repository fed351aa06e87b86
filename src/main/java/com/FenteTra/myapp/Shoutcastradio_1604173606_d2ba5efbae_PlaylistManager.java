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
 * Loads, expands and saves a playlist in the background.
 * <p>
 * Broadcasts the results of the loading or expanding operation.
 *
 * Operations run one at a time. Starting the service with the CANCEL action
 * cancels the current operation and stops the service.
 */
public class Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager extends IntentService {
	/** The current playlist */
	private static Playlist currentPlaylist;
	
	/** The status of this service */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * True if the current load/expand operation has been cancelled
	 */
	private volatile boolean cancelled;
	
	/** The object that loads playlists */
	private volatile Playlist.PlaylistLoader loader;
	
	/** The object that expands playlists */
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Sends the broadcasts to local receivers.
	 */
	private LocalBroadcastManager broadcastManager;
	
	/** Lifecycle override: creates the broadcast manager */
	@Override
	public void onCreate() {
		super.onCreate();
		
		broadcastManager =
			LocalBroadcastManager.getInstance(this);
	}
	
	/**
	 * Lifecycle override: cancels any pending load or expand operation
	 */
	@Override
	public void onDestroy() {
		// A save is left running on destroy so the file is not cut off part-way; only loads are
		// cancelled.
		if(status != PlaylistStatus.SAVING) {
			if(loader != null && (loader.isLoading() || loader.isSaving())) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		
		if(expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Lifecycle override: handles the CANCEL action
	 * @param intent The intent
	 * @param flags The start flags
	 * @param startId The start ID
	 * @return See the superclass method
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if(intent != null) {
			if(CANCEL.equals(intent.getAction())) {
				// The flag is set here because onStartCommand runs on the main thread while
				// onHandleIntent is still busy on the worker thread, so the running operation sees
				// it at its next check.
				cancelled = true;
				
				if(loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				
				if(expander != null) {
					expander.cancel();
				}
				
				stopSelf();
			}
		}
		// The CANCEL intent is still queued by the superclass; onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * Lifecycle override: handles the LOAD, EXPAND and SAVE intent actions
	 * @param intent The intent describing the action
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if(intent != null) {
			final String action = intent.getAction();
			if(LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				final String filename =
					intent.getStringExtra(EXTRA_FILENAME);
				
				final long playlistLifetimeMilliseconds =
					intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_PLAYLIST_LIFETIME_MILLISECS);
				
				final Playlist loadedPlaylist;
				// A missing or empty filename fails at once with ERROR_LOADING and no load is
				// tried.
				if(filename != null && !"".equals(filename)) {
					loadedPlaylist = loadPlaylist(filename, playlistLifetimeMilliseconds);
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					
					sendErrorBroadcast(filename, null);
					
					return;
				}
				
				// Cancellation is checked after the load returns, so a cancelled load reports
				// CANCELLED_LOADING even if a playlist was built.
				if(cancelled
				|| (loader != null && loader.isCancelled())
				|| (expander != null && expander.isCancelled())) {
					
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					
					sendErrorBroadcast(filename, null);
				}
				else if(loadedPlaylist == null) {
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					
					broadcastManager.sendBroadcast(broadcastIntent);
				}
				else {
					if(loadedPlaylist != null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						// The static current playlist is replaced only on a successful,
						// uncancelled load.
						currentPlaylist = loadedPlaylist;
						
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylist.id);
						
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
			}
			else if(EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expansion always works on the playlist last stored as current; without one it
				// fails with ERROR_EXPANDING.
				final Playlist playlistToExpand = currentPlaylist;
				
				if(playlistToExpand == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					sendErrorBroadcast(null, null);
					
					return;
				}
				
				final String currentPlaylistId = playlistToExpand.id;
				
				String[] files = null;
				String[] titles = null;
				String[] descriptions = null;
				String[] trackTypeNames = null;
				
				// A missing resource ID extra gives 0, which getStringArray cannot resolve: the
				// expansion then ends in ERROR_EXPANDING.
				final int filesResId =
					intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				
				final int titlesResId =
					intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				
				final int descriptionsResId =
					intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				
				final int trackTypesResId =
					intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				
				final String filename =
					intent.getStringExtra(EXTRA_FILENAME);
				
				// Saving after expansion also needs a non-empty filename; a null filename reaches
				// savePlaylist, which then reports ERROR_SAVING.
				final boolean saveAfterExpanding =
					!"".equals(filename)
						&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				
				Playlist expandedPlaylist = null;
				
				if(cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					
					sendErrorBroadcast(null, playlistToExpand.id);
					
					return;
				}
				else if(playlistToExpand != null) {
					final Resources res = getResources();
					
					if(res != null) {
						this.expander =
							new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
							
						if(this.expander != null) {
							try {
								files = res.getStringArray(filesResId);
								
								titles = res.getStringArray(titlesResId);
								
								descriptions = res.getStringArray(descriptionsResId);
								
								trackTypeNames = res.getStringArray(trackTypesResId);
								
								expander.title = playlistToExpand.title;
								expander.description = playlistToExpand.description;
								expander.description = playlistToExpand.description;
								expander.trackTypes = playlistToExpand.trackTypes;
								
								expandedPlaylist =
									expander.expand(files, titles, descriptions, trackTypeNames).build();
							}
							catch(Resources.NotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// An expander cancelled during build wins over any result it returned.
				if(expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					
					sendErrorBroadcast(null, currentPlaylistId);
				}
				else if(expandedPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					
					AudioService.onPlaylistExpanded(expandedPlaylist);
					
					if(expandedPlaylist != null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						currentPlaylist = expandedPlaylist;
						
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylist.id);
						
						broadcastManager.sendBroadcast(broadcastIntent);
					}
					
					// Saving runs only after the EXPANDED broadcast, so receivers learn of the
					// expansion first.
					if(saveAfterExpanding) {
						savePlaylist(expandedPlaylist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					sendErrorBroadcast(null, currentPlaylistId);
				}
			}
			else if(SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				final String filename =
					intent.getStringExtra(EXTRA_FILENAME);
				
				savePlaylist(currentPlaylist, filename);
			}
			else if(CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Loads the playlist
	 * @param filename The name of the playlist file
	 * @param lifetimeInMilliseconds The maximum age of the saved playlist, or 0 for no limit
	 * @return The playlist, or null on error
	 */
	private Playlist loadPlaylist(
		final String filename,
		final long lifetimeInMilliseconds) {
		
		Playlist loadedPlaylist = null;
		
		Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
		
		this.loader = loader;
		
		if(loader != null) {
			try {
				final long openTime = System.currentTimeMillis();
				
				loader.load(this, filename);
				
				if(!loader.isCancelled()
				&& !loader.hasFailed()) {
					// Age is measured from before the load started. Example: timestamp 1,000,
					// openTime 5,000 gives age 4,000 ms.
					final long loadAge = openTime - loader.timestamp;
					
					// A lifetime of 0 or less turns off the age check. A negative age, a timestamp
					// in the future, counts as stale.
					if(lifetimeInMilliseconds > 0
					&& (loadAge < 0
					|| loadAge > lifetimeInMilliseconds)) {
						// A stale file yields no playlist, so the caller broadcasts
						// PLAYLIST_NOT_LOADED with STALE.
						setStatus(PlaylistStatus.STALE);
					}
					else {
						loadedPlaylist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						
						AudioService.onPlaylistLoaded(loadedPlaylist);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch(FileNotFoundException e) {
				// A missing file is reported as NOT_FOUND, not as a load error.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return loadedPlaylist;
	}
	
	/**
	 * Saves the playlist
	 * @param playlistToSave The playlist
	 * @param filename The name of the playlist file
	 */
	private void savePlaylist(final Playlist playlistToSave, final String filename) {
		if(playlistToSave != null && filename != null
		&& !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			
			// Replacing the loader field means a later CANCEL or onDestroy acts on this saving
			// loader.
			loader = new Playlist.PlaylistLoader(playlistToSave);
			
			if(loader == null) {
				return;
			}
			
			try {
				loader.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				sendPlaylistSavedBroadcast(filename);
				
				return;
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		// Reached for a null playlist, a null or empty filename, or an IOException while saving.
		setStatus(PlaylistStatus.ERROR_SAVING);
		
		sendErrorBroadcast(filename, null);
	}
	
	/**
	 * @param newStatus The status of load/expand or save operation
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		// The status is kept in memory and also persisted, so the static getters can read it from
		// other components.
		status = newStatus;
		
		saveStatus("STATUS", status);
	}
	
	/**
	 * Saves the status of the load/save operation to SharedPreferences
	 * @param key The preferences key which receives the status
	 * @param statusToSave The status to store
	 */
	private void saveStatus(final String key, final PlaylistStatus statusToSave) {
		final SharedPreferences prefs =
			getSharedPreferences(
				PREFS_FILE_NAME, Context.MODE_PRIVATE);
		
		if(prefs != null) {
			final SharedPreferences.Editor editor =
				prefs.edit();
			
			if(editor != null) {
				editor.putString(key, statusToSave.name());
				// commit writes synchronously, so a reader calling getStatus right after sees the
				// new value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Indicates whether the current status is EXPANDING
	 * @param context The application context
	 * @return True if the status is EXPANDING
	 */
	static boolean isExpanding(final ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Indicates whether the current status is LOADING or EXPANDING
	 * @param context The application context
	 * @return True if the status is LOADING or EXPANDING
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		
		return (status == PlaylistStatus.LOADING)
			|| (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Indicates whether the current status is SAVING or EXPANDING
	 * @param context The application context
	 * @return True if the status is SAVING or EXPANDING
	 */
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		
		return (status == PlaylistStatus.SAVING)
			|| (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * @param context The application context
	 * @return The status of load/expand or save operation
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences prefs =
			context.getSharedPreferences(
				PREFS_FILE_NAME, Context.MODE_PRIVATE);
		
		if(prefs != null && prefs.contains("STATUS")) {
			final String statusName =
				prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			
			// valueOf throws if the stored name is not a current enum constant.
			status = PlaylistStatus.valueOf(statusName);
		}
		
		return status;
	}
	
	/**
	 * Stores the current playlist
	 * @param playlist The current playlist
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		// Callers can set this directly, and later EXPAND and SAVE actions use it.
		currentPlaylist = playlist;
	}
	
	/**
	 * @return The current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Creates an intent that can be passed to startService
	 * @param context The context
	 * @param filename The name of the playlist file
	 * @return An intent
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(LOAD, null, context, Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager.class);
		
		intent.putExtra(EXTRA_FILENAME, filename);
		
		// A maximum age of 0 disables the staleness check
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		
		return intent;
	}
	
	/**
	 * Broadcasts that the playlist has been saved
	 * @param filename The name of the file containing the playlist
	 */
	private void sendPlaylistSavedBroadcast(
		final String filename) {
		
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Broadcasts an error
	 * @param filename The name of the file containing the playlist
	 * @param playlistId The ID of the playlist
	 */
	private void sendErrorBroadcast(
		final String filename, final String playlistId) {
		
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		
		if(filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		
		if(playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/** @return The prefix for actions and broadcasts */
	public static String getActionPrefix() {
		// The extras below use a different, shorter prefix than this one.
		return "com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.";
	}
	
	/**
	 * Constructor: sets up the IntentService base class, specifying the
	 * name of the service
	 */
	public Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager() {
		super("Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager");
	}
	
	/** The file name of the preferences file */
	private static final String PREFS_FILE_NAME =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager";
	
	/** Action for loading a playlist file */
	static final String LOAD =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.action.LOAD";
	
	/** Action for expanding a playlist */
	static final String EXPAND =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.action.EXPAND";
	
	/** Action for saving a playlist */
	static final String SAVE =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.action.SAVE";
	
	/** Action for cancelling any current operation */
	static final String CANCEL =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.action.CANCEL";
	
	/** The name of the filename extra */
	static final String EXTRA_FILENAME =
		"com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
	
	/**
	 * The name of the extra that specifies the maximum age of the saved
	 * playlist before it is considered stale
	 */
	static final String EXTRA_MAX_AGE_MILLISECS =
		"com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	/** The name of the extra that specifies the files */
	static final String EXTRA_FILES_RES_ID =
		"com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
	
	/** The name of the extra that specifies the titles */
	static final String EXTRA_TITLES_RES_ID =
		"com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
	
	/** The name of the extra that specifies the descriptions */
	static final String EXTRA_DESCRIPTIONS_RES_ID =
		"com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	
	/** The name of the extra that specifies the track type names */
	static final String EXTRA_TRACK_TYPES_RES_ID =
		"com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/**
	 * The name of the extra that specifies whether to save the playlist
	 * after expanding it
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING =
		"com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/** The name of the extra that supplies a playlist ID */
	public static final String EXTRA_PLAYLIST_ID =
		"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * The name of an extra providing status information in response to
	 * a broadcast message from this service
	 */
	public static final String EXTRA_STATUS =
		"com.FenteTra.myapp.PlaylistManager.extra.STATUS";
	
	/**
	 * Action broadcast when a playlist is loaded successfully
	 */
	public static final String BROADCAST_PLAYLIST_LOADED =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.broadcast.PLAYLIST_LOADED";
	
	/**
	 * Action broadcast when a playlist could not be loaded
	 */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	
	/**
	 * Action broadcast when a playlist is saved successfully
	 */
	public static final String BROADCAST_PLAYLIST_SAVED =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
	/**
	 * Action broadcast when a playlist is expanded successfully
	 */
	public static final String BROADCAST_PLAYLIST_EXPANDED =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	
	/**
	 * Action broadcast when an error occurs.
	 * The status of the operation is sent in the status extra.
	 */
	public static final String BROADCAST_ERROR =
		"com.FenteTra.myapp.Shoutcastradio_1604173606_d2ba5efbae.PlaylistManager.broadcast.ERROR";
	
	/** Default maximum playlist age = 1 day */
	private static final long DEFAULT_PLAYLIST_LIFETIME_MILLISECS =
		(24 * 60 * 60 * 1000);
}
