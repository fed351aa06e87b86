/*
 * Runs load, expand and save requests one at a time on the IntentService worker thread, choosing
 * the work by an action string built from ACTION_PREFIX. Each step writes a PlaylistStatus to both
 * the status field and private preferences, so getStatus and its helpers can report progress to
 * other components. The static currentPlaylist links the requests: a load or expansion sets it
 * through its broadcast helper, and a later EXPAND or SAVE reads it, so one of those (or
 * setCurrentPlaylist) must come first. A CANCEL intent, seen in onStartCommand on the main thread,
 * sets flags that the worker checks after loading or expanding.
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
 * An {@link android.app.IntentService} subclass for loading, expanding and saving playlists.
 * Sends local broadcasts to report success or failure of each action.
 * Persists its current status in shared preferences.
 */
public class Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager extends IntentService {
	/**
	 * The playlist currently held by the manager
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Loads playlists from and saves them to files
	 */
	private volatile Playlist.PlaylistLoader loader;
	
	/**
	 * Expands a playlist from string array resources
	 */
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Sends the local broadcasts about playlist activity
	 */
	private LocalBroadcastManager broadcaster;
	
	/**
	 * Set only by a CANCEL intent and never reset on this instance, so afterwards any LOAD with a
	 * file name ends as CANCELLED_LOADING and any EXPAND with a current playlist ends as
	 * CANCELLED_EXPANDING.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Last value given to setStatus; onDestroy reads it to leave a running save alone, and the
	 * not-loaded and error broadcasts send its name.
	 */
	private volatile PlaylistStatus status;
	
	/**
	 * Shared by the incoming actions (LOAD, EXPAND, SAVE, CANCEL) and the outgoing broadcast
	 * actions.
	 */
	static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604178358_a4f0a9bbdb.PlaylistManager.";

	/**
	 * Broadcast Action: an action failed or was cancelled
	 */
	public static final String BROADCAST_ERROR = ACTION_PREFIX
			+ "broadcast.ERROR";

	/**
	 * Broadcast Action: playlist loaded
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX
			+ "broadcast.PLAYLIST_LOADED";

	/**
	 * Broadcast Action: playlist not loaded
	 */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX
			+ "broadcast.PLAYLIST_NOT_LOADED";	

	/**
	 * Broadcast Action: playlist saved
	 */
	public static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX
	+ "broadcast.PLAYLIST_SAVED";	

	/**
	 * Broadcast Action: playlist expanded
	 */
	public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX
	+ "broadcast.PLAYLIST_EXPANDED";	

	/**
	 * Reads the value setStatus wrote, falling back to UNKNOWN when the key has never been
	 * written; going through preferences lets callers outside the worker see its latest state.
	 */
	static PlaylistStatus getStatus(ContextWrapper wrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = wrapper.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604178358_a4f0a9bbdb.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				String statusText = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(statusText);
			}
		}
		return status;
	}

	/**
	 * Statuses such as FRESH, STALE or an error count as idle here.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		final PlaylistStatus status = Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.getStatus(wrapper);
		return ((status == PlaylistStatus.LOADING) ||
				(status == PlaylistStatus.EXPANDING));
	}

	/**
	 * EXPANDING counts as saving because an expansion can end in a save when SAVE_AFTER_EXPANDING
	 * is set.
	 */
	static boolean isSavingOrExpanding(ContextWrapper wrapper) {
		final PlaylistStatus status = Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.getStatus(wrapper);
		return ((status == PlaylistStatus.SAVING) ||
				(status == PlaylistStatus.EXPANDING));
	}

	static boolean isExpanding(ContextWrapper wrapper) {
		final PlaylistStatus status = Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.getStatus(wrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Create a Load intent for the given playlist file, with no limit on its age.
	 * @param context	The context passing the request
	 * @param mCurrentPlaylistFileName the filename of the playlist to be loaded
	 * @return	Intent to be passed to startService
	 */
	static Intent createLoadIntent(Context context, String mCurrentPlaylistFileName) {
		// Explicit intent aimed at this service with the LOAD action.
		Intent intent = new Intent(
			Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.ACTION_PREFIX + "action.LOAD", 
			null,
			context, 
			Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.class);
		
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
			mCurrentPlaylistFileName);
		
		// Zero turns off the staleness check in loadPlaylist; without this extra onHandleIntent
		// would default to one day.
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS",
			0l);

		return intent;
	}
	
	/**
	 * Seeds the playlist that a later EXPAND or SAVE request works on.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager() {
		// The name given to super names the worker thread.
		super("Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager");
		cancelled = false;
		status = PlaylistStatus.UNKNOWN;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set here because the service has no usable Context before onCreate.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// Abort abort abort !!!
		if (status != PlaylistStatus.SAVING) {
			// Skipped while SAVING because the loader field then holds the saving loader; only a
			// pending or running load is marked cancelled.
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
		
		if (intent != null) {
			final String action = intent.getAction();
			// CANCEL is handled here because onHandleIntent takes intents one at a time and would
			// see it only after the current job ends.
			if ((ACTION_PREFIX + "action.CANCEL").equals(action)) {
				// Abort abort abort !!!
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
		
		// The CANCEL intent is still passed on and queued, but no branch in onHandleIntent matches
		// it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Loading a playlist:
	 * Reads the playlist file and reports whether it is fresh, stale or missing.
	 * <br>
	 * Expanding a playlist:
	 * Expands the current playlist from the given string array resources
	 * and saves it afterwards if asked to.
	 * <br>
	 * Saving a playlist:
	 * Writes the current playlist to the given file.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ((ACTION_PREFIX + "action.LOAD").equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// A missing extra means a one-day limit; createLoadIntent passes 0 to disable it.
				final long maxAge = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				
				// loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING itself and returns a
				// playlist only for FRESH.
				Playlist playlist = loadPlaylist(filename, maxAge);
				
				// Cancellation is checked after loading and wins over the result, so even a fresh
				// playlist is dropped.
				if (cancelled || (loader != null && loader.isCancelled()) || 
					(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;					
				}
				
				if (playlist != null) {
					if (playlist != null)
						broadcastPlaylistLoaded(playlist, filename);
					return;
				} else {
					// The broadcast carries the status loadPlaylist set, so receivers can tell
					// STALE from NOT_FOUND or ERROR_LOADING.
					broadcastPlaylistNotLoaded(filename);
					return;
				}
				
			} else if ((ACTION_PREFIX + "action.EXPAND").equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Works on the static playlist left by an earlier load, expansion or
				// setCurrentPlaylist.
				Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Kept so the error broadcasts below can still name the playlist.
				String listId = playlist.id;
				
				// A missing resource id stays 0, and getStringArray(0) throws
				// Resources.NotFoundException, which ends in ERROR_EXPANDING.
				final int filesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
				final int titlesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
				final int descriptionsResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				final int typesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				
				boolean saveAfterExpanding = false;
				// An empty file name leaves saving off; a null one still lets the extra turn
				// saving on, and savePlaylist then reports ERROR_SAVING.
				if (!"".equals(filename)) {
					saveAfterExpanding = intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				}
				
				Playlist new_playlist = null;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				} else if (playlist  != null) {
					Resources resources = getResources();
					if (resources != null) {
						// A new expander per request, stored in the field so CANCEL and onDestroy
						// can reach it.
						expander =
								new Playlist.PlaylistExpander(playlist.id, playlist.title);
						if (expander != null) {								
							try {
								// If any of the four lookups throws, expansion is skipped and
								// new_playlist stays null, which leads to ERROR_EXPANDING below.
								String[] urls = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] streamIds = resources.getStringArray(typesResId);
								
			
								// Metadata the constructor does not take is copied so the expanded
								// playlist keeps the source's details.
								expander.description = playlist.description;
								expander.imageUrl = playlist.imageUrl;
								expander.author = playlist.author;
								expander.website = playlist.website;
									
								new_playlist = expander.
									expand(urls, titles, descriptions, streamIds).
									build();
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// Checked before the result so an expansion cancelled midway reports
				// CANCELLED_EXPANDING regardless of what expand returned.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, listId);
					return;
				}
								
				if (new_playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// broadcastPlaylistExpanded also stores new_playlist as currentPlaylist, so
					// the save below and any later SAVE write the expanded list.
					AudioService.onPlaylistExpanded(new_playlist);
					broadcastPlaylistExpanded(new_playlist);
					// The save runs right away on this thread, so status moves on from EXPANDED to
					// SAVING and then SAVED or ERROR_SAVING.
					if (saveAfterExpanding) {
						savePlaylist(new_playlist, filename);
						return;
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, listId);
					return;
				}				
								
			} else if ((ACTION_PREFIX + "action.SAVE").equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// Writes whatever currentPlaylist holds; savePlaylist reports ERROR_SAVING if it
				// is null or the file name is missing.
				savePlaylist(currentPlaylist, filename);
			}
		}
	}

	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist playlist = null;
		// Replaces the field so CANCEL and onDestroy act on this load.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before loading, so time spent reading the file does not count toward the
				// age.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled load sets no status here, leaving LOADING until onHandleIntent
				// reports CANCELLED_LOADING.
				if (!loader.isCancelled()) {
					if (!loader.hasFailed()) {
						// Example: maxAge 86,400,000 and a timestamp 90,000,000 ms old gives
						// STALE; a timestamp in the future gives a negative age, also STALE.
						final long age = now - loader.timestamp;
						// A max age of zero or less means the playlist never goes stale
						if (maxAge > 0 && (age < 0 || age > maxAge)) {
							// A stale load returns null without error, so the caller reports
							// "not loaded".
							setStatus(PlaylistStatus.STALE);
						} else {
							playlist = loader.getPlaylist(this);
							setStatus(PlaylistStatus.FRESH);
							// AudioService hears only about fresh playlists.
							AudioService.onPlaylistLoaded(playlist);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to report NOT_FOUND instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, 
							  String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		// Saving reuses the loader field, which is why onDestroy checks for SAVING before
		// cancelling it.
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader != null) {
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	/**
	 * Every change goes straight to preferences so getStatus callers see it.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatus("STATUS", status);
	}
	
	private void putStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604178358_a4f0a9bbdb.PlaylistManager", MODE_PRIVATE);
		
		if (prefs != null) {
			final SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(key, value.name());
				// commit blocks until written; all callers run on the worker thread.
				edit.commit();
			}
		}
	}

	// Broadcasts

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
			filename);

		broadcaster.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistLoaded(Playlist loadedPlaylist, final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Sending this broadcast is what makes the loaded playlist current; the intent itself
		// carries only the file name and id.
		currentPlaylist = loadedPlaylist;
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
			filename);
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID",
			loadedPlaylist.id);

		broadcaster.sendBroadcast(intent);
	}

	private void broadcastPlaylistNotLoaded(final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.STATUS",
			status.name());
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
			filename);

		broadcaster.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist newPlaylist) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// As with loading, the new playlist becomes current here.
		currentPlaylist = newPlaylist;
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID",
			newPlaylist.id);

		broadcaster.sendBroadcast(intent);
	}

	/**
	 * File name and playlist id are added only when known; the status name tells which action
	 * failed and how.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.STATUS",
			status.name());
		if (filename != null)
			intent.putExtra(
				"com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
				filename);
		if (playlistId != null)
		intent.putExtra(
			"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID",
			playlistId);

		broadcaster.sendBroadcast(intent);
	}

	/**
	 * Gives code outside the package the prefix, since the field is package-private.
	 */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

}
