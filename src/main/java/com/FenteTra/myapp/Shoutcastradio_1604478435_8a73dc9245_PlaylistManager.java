/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * while cancel requests are acted on at once in onStartCommand on the main thread. Each step
 * records a PlaylistStatus both in a field and in private SharedPreferences, so other components
 * can read progress through the static getStatus helpers. A loaded or expanded playlist is kept in
 * the static lastPlaylist, which later EXPAND and SAVE requests work on, so a load normally comes
 * first. Results go out as local broadcasts, and failures share one ERROR action whose STATUS
 * extra tells them apart.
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

/** Manages loading and expanding playlists in another thread. */

public class Shoutcastradio_1604478435_8a73dc9245_PlaylistManager extends IntentService {

	/**
	 * Mirrors the last value passed to setStatus; volatile because onDestroy reads it on the main
	 * thread while the worker writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Replaced by each load and each save; onStartCommand and onDestroy mark it CANCELLED from the
	 * main thread while the worker may still be using it.
	 */
	private volatile Playlist.PlaylistLoader playlistStore;
	
	/**
	 * Created for each EXPAND request; onStartCommand and onDestroy cancel it from the main
	 * thread.
	 */
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Set by a CANCEL request on the main thread and read by the worker after loading and before
	 * expanding.
	 */
	private volatile boolean cancelled;
	
	private LocalBroadcastManager broadcastManager;
	
	public Shoutcastradio_1604478435_8a73dc9245_PlaylistManager() {
		super("Shoutcastradio_1604478435_8a73dc9245_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Every result broadcast goes through this local manager, so only receivers in this app's
		// process get them.
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	/**
	 * On teardown, a pending or running load is marked CANCELLED and a pending or running
	 * expansion is cancelled; while status is SAVING the store is left untouched.
	 */
	@Override
	public void onDestroy() {
		
		// If there's still an active playlist store, deactivate it
		if (this.status != PlaylistStatus.SAVING && 
				this.playlistStore != null) {
			
			if (this.playlistStore.isPending() ||
					this.playlistStore.isRunning()) {
				this.playlistStore.state = 
					Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		
		if (this.expander != null &&
				(this.expander.isPending() ||
						this.expander.isRunning())) {
			this.expander.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so CANCEL can stop work that
	 * onHandleIntent is still doing; the cancel intent is still passed to super and later reaches
	 * onHandleIntent, where it does nothing.
	 */
	@Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
            	this.cancelled = true;
            	
            	// If there's still an active playlist store, deactivate it
        		if (this.playlistStore != null) {
        			this.playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        		}
        		
        		if (expander != null) {
        			this.expander.cancel();
        		}
        		
            	this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
	
	/**
	 * Shared across requests and instances: set by the loaded and expanded broadcasts or by
	 * setLastPlaylist, and read by EXPAND and SAVE.
	 */
	private static Playlist lastPlaylist;
	
	static void setLastPlaylist(Playlist pl) {
		lastPlaylist = pl;
	}
	
	static Playlist getLastPlaylist() {
		return lastPlaylist;
	}
	
	/**
	 * Runs on the worker thread, one intent at a time, and dispatches on the intent's action.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = 
					intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				
				// Defaults to one day
				final long maxAge = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, 
						DateUtils.DAY_IN_MILLIS);

				// An empty or absent name fails at once with ERROR_LOADING and an error broadcast
				// carrying the name as given.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);
					
				} else {
					
					final Playlist playlist = 
						this.loadPlaylist(filename, maxAge);
					
					// Cancellation is checked after loading and overrides the outcome: a load that
					// set ERROR_LOADING because its store was cancelled ends as CANCELLED_LOADING
					// here.
					if (this.cancelled ||
							(this.playlistStore != null && 
							this.playlistStore.isCancelled()) ||
									(this.expander != null &&
											this.expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						sendErrorBroadcast(filename, null);
						
					} else if (playlist != null) {
						this.sendLoadedBroadcast(filename, playlist);
						
					} else {
						// A null playlist without cancellation means STALE, NOT_FOUND or
						// ERROR_LOADING, and the not-loaded broadcast carries that status.
						this.sendNotLoadedBroadcast(filename);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expansion works on whatever lastPlaylist holds now; with none yet, it fails with
				// ERROR_EXPANDING and no id.
				final Playlist loadedList = lastPlaylist;
				
				if (loadedList == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.sendErrorBroadcast(null, null);
					return;
				}
				
				final String lastPlaylistId = loadedList.id;
				
				// Zero is passed on to getStringArray unchecked when an extra is missing; its
				// throw ends in ERROR_EXPANDING.
				final int filesId = intent.getIntExtra(
						EXTRA_FILES_RES_ID, 0);
				
				final int titlesId = intent.getIntExtra(
						EXTRA_TITLES_RES_ID, 0);
				
				final int descriptionsId = intent.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0);
				
				final int trackTypesId = intent.getIntExtra(
						EXTRA_TRACK_TYPES_RES_ID, 0);
				
				final String filename = 
					intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				
				// With no FILENAME extra, filename is null and !"".equals(null) is true, so a true
				// SAVE_AFTER_EXPANDING flag still reaches savePlaylist, which then ends in
				// ERROR_SAVING; only an empty name turns saving off here.
				final boolean saveAfter = !"".equals(filename) &&
					intent.getBooleanExtra(
						"com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) ?
						true : false;
				
				Playlist expandedList;
				
				if (this.cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.sendErrorBroadcast(null, loadedList.id);
					
					return;
					
				} else {
					
					final Resources res = this.getResources();
					
					if (res == null) {
						expandedList = null;
					} else {
						// The expander takes the source list's id and title, then its description,
						// author, category and image URL, so the expanded list keeps them.
						this.expander = new Playlist.PlaylistExpander(
								loadedList.id, loadedList.title);
						
						if (this.expander == null) {
							expandedList = null;
						} else {
							try {
								// Any of the four ids that does not name a string-array makes
								// getStringArray throw NotFoundException, which the catch below
								// turns into a null result.
								String[] filesArray = res.getStringArray(filesId);
								String[] titlesArray = res.getStringArray(titlesId);
								String[] descArray = res.getStringArray(descriptionsId);
								String[] typesArray = res.getStringArray(trackTypesId);
								
								this.expander.description = 
									loadedList.description;
								
								this.expander.author = 
									loadedList.author;
								
								this.expander.category = 
									loadedList.category;
								this.expander.imageUrl = loadedList.imageUrl;
								
								expandedList = 
									this.expander.expand(
											filesArray, 
											titlesArray, 
											descArray, 
											typesArray).build();
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
								expandedList = null;
							}
						}
					}
				}
				
				// A cancellation during expansion wins even if a list was built; the error names
				// the source list's id captured before expanding.
				if (this.expander != null && this.expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.sendErrorBroadcast(null, lastPlaylistId);
					
				} else if (expandedList != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService is told first, then listeners, and only then is the list
					// optionally saved, so any SAVED broadcast follows EXPANDED.
					AudioService.onPlaylistExpanded(expandedList);
					this.sendExpandedBroadcast(expandedList);
					
					if (saveAfter) {
						this.savePlaylist(expandedList, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.sendErrorBroadcast(null, lastPlaylistId);
				}
								
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = 
					intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				
				// Saves the shared lastPlaylist; with none loaded or expanded yet, savePlaylist
				// reports ERROR_SAVING.
				this.savePlaylist(lastPlaylist, filename);
				
			} else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand
			}
		}
	}
	
	/**
	 * Loads the stored playlist and decides whether it is usable, setting a status for each
	 * outcome and returning null for all but FRESH.
	 */
	private Playlist loadPlaylist(final String filename,
			final long maxAge) {
		
		Playlist pl = null;
		this.playlistStore = new Playlist.PlaylistLoader();
		
		if (this.playlistStore != null) {
			
			try {
				// Read before load, so the time spent reading the file does not count toward the
				// playlist's age.
				final long now = System.currentTimeMillis();
				
				this.playlistStore.load(this, filename);
				
				if (this.playlistStore.isCancelled() ||
						this.playlistStore.hasFailed()) {
					pl = null;
					setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					// Example: with maxAge of one day (86,400,000 ms) and a timestamp two days
					// old, diff is 172,800,000, above maxAge, so the result is STALE; a timestamp
					// later than now gives a negative diff and is STALE too.
					final long diff = 
						now - this.playlistStore.timestamp;
					
					// The stored playlist is stale if it is older than maxAge
					// (a non-positive maxAge never expires)
					if ((maxAge > 0) &&
							(diff < 0 || diff > maxAge)) {
						
						setStatus(PlaylistStatus.STALE);
						return null;
					}
					
					// Only a fresh list reaches AudioService; the caller then broadcasts it, which
					// also stores it as lastPlaylist.
					pl = this.playlistStore.getPlaylist(this);
					this.setStatus(PlaylistStatus.FRESH);
					
					AudioService.onPlaylistLoaded(pl);
				}
				
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so its catch must come first
				// to report NOT_FOUND rather than ERROR_LOADING.
				pl = null;
				setStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException ioe) {
				pl = null;
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return pl;
	}
	
	/**
	 * Writes a playlist through a new store built from it; a null playlist or a null or empty
	 * filename fails without touching the store.
	 */
	private void savePlaylist(final Playlist playlist,
			final String filename) {
		
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
			
		} else {
			setStatus(PlaylistStatus.SAVING);
			
			// Because status is SAVING by now, onDestroy leaves this store alone.
			this.playlistStore = new Playlist.PlaylistLoader(playlist);
			
			if (this.playlistStore == null) {
				return;
			}
			
			try {
				this.playlistStore.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				sendSavedBroadcast(filename);
				
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				sendErrorBroadcast(filename, null);
			}
		}
	}
	
	/**
	 * Every status change is written through to preferences, so getStatus sees the same value as
	 * the field.
	 */
	private void setStatus(final PlaylistStatus stat) {
		this.status = stat;
		this.putStatus("STATUS", stat);
	}
	
	private void putStatus(final String id, final PlaylistStatus stat) {
		
		final SharedPreferences prefs = this.getSharedPreferences(
				STATUS_PREFS_KEY, MODE_PRIVATE);
		
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putString(id, stat.name());
				// commit writes synchronously, so the value is stored before the worker moves to
				// its next step.
				editor.commit();
			}
		}
	}
	
	/**
	 * Reads the persisted status, defaulting to UNKNOWN when nothing is stored; Enum.valueOf
	 * throws IllegalArgumentException if the stored text is not a constant name.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {
		PlaylistStatus stat = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences prefs = context.getSharedPreferences(
				STATUS_PREFS_KEY, MODE_PRIVATE);
		
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				stat = PlaylistStatus.valueOf(
						prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return stat;
	}
	
	static boolean isExpanding(final ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * These checks read only the stored status, so any component with a ContextWrapper can poll
	 * them without reaching the service.
	 */
	static boolean isBusyLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus stat = getStatus(context);
		return stat == PlaylistStatus.LOADING ||
			stat == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus stat = getStatus(context);
		return stat == PlaylistStatus.SAVING ||
			stat == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Builds a LOAD request with maxAge 0, which turns off the staleness check, so a stored
	 * playlist of any age loads.
	 */
	static Intent createLoadIntent(final Context context, 
			final String filename) {
		
		final Intent intent = new Intent(ACTION_LOAD,
                null, context, 
                Shoutcastradio_1604478435_8a73dc9245_PlaylistManager.class);
		
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		
		return intent;
	}
	
	private void sendLoadedBroadcast(final String filename, 
			final Playlist playlist) {
		
		if (playlist != null) {
			Intent broadcast = new Intent();
			broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
			broadcast.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			
			// Storing the list here is what lets later EXPAND and SAVE requests find it.
			lastPlaylist = playlist;
			broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
			broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
			this.broadcastManager.sendBroadcast(broadcast);
		}
	}
	
	private void sendNotLoadedBroadcast(final String filename) {
		final Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		broadcast.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		
		// STATUS tells receivers why nothing loaded, such as STALE or NOT_FOUND.
		broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", this.status.name());
		broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		this.broadcastManager.sendBroadcast(broadcast);
	}
	
	private void sendExpandedBroadcast(final Playlist playlist) {
		
		if (playlist != null) {
			Intent broadcast = new Intent();
			broadcast.setAction(BROADCAST_PREFIX + "PLAYLIST_EXPANDED");
			broadcast.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			
			lastPlaylist = playlist;
			
			broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
			this.broadcastManager.sendBroadcast(broadcast);
		}
	}
	
	private void sendSavedBroadcast(final String filename) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PREFIX + "PLAYLIST_SAVED");
		broadcast.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		
		broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		this.broadcastManager.sendBroadcast(broadcast);
	}
	
	/**
	 * Every failure kind shares this one action; receivers tell them apart by STATUS, and FILENAME
	 * or PLAYLIST_ID are added only when non-null.
	 */
	private void sendErrorBroadcast(final String filename,
			final String lastPlaylistId) {
		
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PREFIX + "ERROR");
		broadcast.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		
		broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", this.status.name());
		if (filename != null) {
			broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		}
		if (lastPlaylistId != null) {
			broadcast.putExtra(
					"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", lastPlaylistId);
		}
		
		this.broadcastManager.sendBroadcast(broadcast);
	}
	
	/**
	 * The action constants are private; this prefix is the only part of them exposed.
	 */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
	private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604478435_8a73dc9245.PlaylistManager.";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	private static final String EXTRA_MAX_AGE_MILLISECS = 
		"com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	private static final String BROADCAST_PLAYLIST_LOADED = 
		BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = 
		BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	
	/**
	 * The preferences file name is ACTION_PREFIX without its trailing dot.
	 */
	private static final String STATUS_PREFS_KEY = ACTION_PREFIX.substring(0, 
			ACTION_PREFIX.length() - 1);
}
