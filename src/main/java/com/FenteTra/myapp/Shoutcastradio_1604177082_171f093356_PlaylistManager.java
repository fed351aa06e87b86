package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves the shared playlist on one worker thread, one intent
 * at a time, and reports each outcome through local broadcasts. Status is also written to shared
 * preferences so other components can read it without binding.
 */
public class Shoutcastradio_1604177082_171f093356_PlaylistManager extends IntentService {

	/**
	 * An intent to start an IntentService that loads a playlist.
	 * Specifies the filename using {@link #EXTRA_FILENAME}.
	 * Classes using this should register to receive
	 * notifications of the success or failure of the load operation.
	 */
	public static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";

	/** An intent extra that specifies the name of the playlist file to be loaded or saved. */
	public static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";

	/** An intent extra that specifies the resource id of the array of audio file names. */
	public static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";

	/** An intent extra that specifies the resource id of the array of titles. */
	public static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";

	/** An intent extra that specifies the resource id of the array of descriptions. */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/** An intent extra that specifies the resource id of the array of track types. */
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/** An intent extra that specifies the maximum age of the playlist file to load. */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * An intent to start an IntentService that expands an existing playlist.
	 * Specifies the resource ids of the arrays from which to create the playlist.
	 * Classes using this should register to receive
	 * notifications of the success or failure of the expansion.
	 */
	public static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";

	/** An intent extra that specifies whether the expanded playlist should be saved. */
	public static final String EXTRA_SAVE_AFTER_EXPANDING
	= "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/** An intent to start an IntentService that saves an existing playlist.
	 * Specifies the filename using {@link #EXTRA_FILENAME}.
	 * Classes using this should register to receive
	 * notifications of the success or failure of the save operation.
	 */
	public static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";

	/** An intent to cancel an IntentService that's loading or expanding a playlist. */
	public static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

	/** Playlist loaded successfully. */
	public static final String ACTION_BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";

	/** Playlist not loaded successfully, probably because the file was not found. */
	public static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";

	/** Playlist expanded successfully. */
	public static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
	
	/** Playlist saved successfully. */
	public static final String ACTION_BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
	
	/** Error loading, expanding, or saving. */
	public static final String ACTION_BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";
		
	/** An Intent extra that specifies the id of the playlist that was loaded, expanded, or saved. */
	public static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
	
	/** An Intent extra that specifies the {@link PlaylistStatus} of a playlist. */
	public static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

	/** The key with which the playlist status is saved in the shared preferences file. */
	private static final String PREFERENCE_KEY_STATUS = "STATUS";

	/** The name of the shared preferences file. */
	private static final String PREFERENCES_FILENAME
	= "com.FenteTra.myapp.Shoutcastradio_1604177082_171f093356.PlaylistManager";

	/** A broadcast manager. */
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	
	/**
	 * When true, indicates that cancellation of the current operation has been requested.
	 */
	private volatile boolean cancelRequested;

	/** Refers to the current loading or saving operation. */
	private volatile Playlist.PlaylistLoader loader;

	/** Refers to the current expanding operation. */
	private volatile Playlist.PlaylistExpander expander;

	/** Status of the current or last operation. */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	
	/** The current playlist. */
	private static Playlist currentPlaylist;
	
	/**
	 * Creates a PlaylistManager instance.
	 */
	public Shoutcastradio_1604177082_171f093356_PlaylistManager() {
		// The name passed to the superclass names the worker thread.
		super(Shoutcastradio_1604177082_171f093356_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Sets the current playlist.
	 * @param playlist the playlist.
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		// Static, so the playlist outlives each service instance; load and expand replace it only
		// on success.
		Shoutcastradio_1604177082_171f093356_PlaylistManager.currentPlaylist = playlist;
	}
	
	/**
	 * Gets the current playlist.
	 * @return the playlist.
	 */
	static Playlist getCurrentPlaylist() {
		return Shoutcastradio_1604177082_171f093356_PlaylistManager.currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Broadcasts go only to receivers inside this app.
		this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A running save is left alone so the file is not cut off half written; loads and
		// expansions are marked cancelled.
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
			this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (this.expander != null) {
			if (this.expander.isRunning() || this.expander.isPending()) {
				this.expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Cancel is handled here on the main thread rather than queued, because the worker thread
		// may be busy with the very operation being cancelled.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			this.cancelRequested = true;

			if (this.loader != null) {
				this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			stopSelf();
		}
		// Every intent, cancel included, is still queued; a queued cancel falls through
		// onHandleIntent doing nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {
			this.setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Without the extra the default limit is one day: 24*60*60*1000 = 86,400,000 ms.
			final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24*60*60*1000L);
			if (filename == null || "".equals(filename)) {
				this.setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			} else {
				final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				
				// Cancellation is checked before the null result, so a load cut short reports
				// cancelled and not "not loaded".
				if (this.cancelRequested
						|| (this.loader != null && this.loader.isCancelled())
						|| (this.expander != null && this.expander.isCancelled())
						) {
					this.setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else if (playlist == null) {
					final Intent playlistNotLoaded = new Intent();
					playlistNotLoaded.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
					playlistNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
					// Status here is whatever loadPlaylist left, such as NOT_FOUND, STALE or
					// ERROR_LOADING, so receivers can tell why.
					playlistNotLoaded.putExtra(EXTRA_STATUS, this.status.name());
					playlistNotLoaded.putExtra(EXTRA_FILENAME, filename);
					this.broadcastManager.sendBroadcast(playlistNotLoaded);
				} else { // playlist != null
					// broadcast that playlist was loaded
					if (playlist != null) {
						final Intent playlistLoaded = new Intent();
						playlistLoaded.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
						playlistLoaded.addCategory(Intent.CATEGORY_DEFAULT);		
						// The current playlist is set before the broadcast goes out, so receivers
						// that read it see the new one.
						Shoutcastradio_1604177082_171f093356_PlaylistManager.setCurrentPlaylist(playlist);
						playlistLoaded.putExtra(EXTRA_FILENAME, filename);
						playlistLoaded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						this.broadcastManager.sendBroadcast(playlistLoaded);					
					}
				}
			}
		} else if (ACTION_EXPAND.equals(action)) {
			this.setStatus(PlaylistStatus.EXPANDING);
			final Playlist basePlaylist = Shoutcastradio_1604177082_171f093356_PlaylistManager.getCurrentPlaylist(); 
			if (basePlaylist == null) {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			final String basePlaylistId = basePlaylist.id;
			// Missing resource ids default to 0, and getStringArray then throws instead of
			// yielding an empty array, which ends in ERROR_EXPANDING.
			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Only an explicitly empty filename turns saving off here; a null one is still
			// rejected later in savePlaylist, which reports ERROR_SAVING.
			final boolean saveAfterExpanding = !"".equals(filename)
			&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

			Playlist expandedPlaylist = null;
			if(this.cancelRequested) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, basePlaylist.id);
				return;
			} else if (basePlaylist != null) {
				final Resources res = this.getResources();
					if (res != null) {
					this.expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.title);
					if (this.expander != null) {
						try {
							final String[] files = res.getStringArray(filesResId);
							final String[] titles = res.getStringArray(titlesResId);
							final String[] descriptions = res.getStringArray(descriptionsResId);
							final String[] trackTypes = res.getStringArray(trackTypesResId);

							this.expander.description = basePlaylist.description;
							this.expander.author = basePlaylist.author;
							this.expander.category = basePlaylist.category;
							this.expander.copyright = basePlaylist.copyright;
							
							expandedPlaylist
							= this.expander.expand(files, titles, descriptions, trackTypes).build();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// A cancel arriving during addTracks wins over a built result.
			if (this.expander != null && this.expander.isCancelled()) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, basePlaylistId);
			} else if (expandedPlaylist == null) {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, basePlaylistId);
			} else {
				this.setStatus(PlaylistStatus.EXPANDED);

				AudioService.onPlaylistExpanded(expandedPlaylist);
				
				// broadcast that playlist was expanded
				if (expandedPlaylist != null) {
					final Intent playlistExpanded = new Intent();
					playlistExpanded.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
					playlistExpanded.addCategory(Intent.CATEGORY_DEFAULT);		
					Shoutcastradio_1604177082_171f093356_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
					playlistExpanded.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
					this.broadcastManager.sendBroadcast(playlistExpanded);					
				}
				
				if (saveAfterExpanding) {
					// Saving runs after the expanded broadcast, so receivers may see EXPANDED
					// followed by SAVED or an error.
					savePlaylist(expandedPlaylist, filename);
				}
			}
		} else if (ACTION_SAVE.equals(action)) {
			this.setStatus(PlaylistStatus.SAVING);
			savePlaylist(Shoutcastradio_1604177082_171f093356_PlaylistManager.getCurrentPlaylist(),
					intent.getStringExtra(EXTRA_FILENAME));
		} else if (ACTION_CANCEL.equals(action)) {
			// already managed in onStartCommand
		}
	}

	/**
	 * Loads a playlist from a file.
	 * @param filename the filename from which to load the playlist.
	 * The file's last modification date must be within the specified maximum age.
	 * @param maxAgeMillisecs the maximum age in milliseconds of the file to load, or 0 or less for no limit.
	 * @return the loaded playlist, or null if it was not loaded.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist playlist = null;
		
		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null) {
			try {
				// The time is taken before reading, so the time spent reading does not add to the
				// file's age.
				final long now = System.currentTimeMillis();
				this.loader.load(this, filename);

				if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
					final long fileAgeMillisecs = now - this.loader.timestamp;

					// A negative age means the file is dated in the future and counts as stale
					// unless there is no limit. For example, with a limit of 86,400,000 ms, a file
					// 90,000,000 ms old is STALE and null is returned.
					if (maxAgeMillisecs <= 0L
							|| (fileAgeMillisecs >= 0L && fileAgeMillisecs <= maxAgeMillisecs)) {
						playlist = this.loader.getPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					} else {
						this.setStatus(PlaylistStatus.STALE);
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
		
		return playlist;
	}

	/**
	 * Saves the playlist to the file and broadcasts SAVED. A null playlist, or a null or empty
	 * filename, gives ERROR_SAVING plus an error broadcast with no write.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			this.setStatus(PlaylistStatus.SAVING);

			// Reuses the loader field, so onDestroy's SAVING check keeps a save from being
			// cancelled.
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader == null) {
				return;
			}
			try {
				this.loader.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Every change is persisted at once, so readStatus in other components matches the service.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		this.status = newStatus;
		this.putStatusPreference(PREFERENCE_KEY_STATUS, newStatus);
	}

	private void putStatusPreference(final String prefKey, final PlaylistStatus status) {
		final SharedPreferences prefs = this.getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(prefKey, status.name());
				// commit writes synchronously, so the status is stored before the next step
				// broadcasts.
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Reads the status of a playlist operation in the shared preferences file.
	 * @param context the context of the activity or service that is using the PlaylistManager.
	 * @return the saved status, or {@link PlaylistStatus#UNKNOWN} if none was saved.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFERENCE_KEY_STATUS)) {
			// valueOf throws if the stored text is not a PlaylistStatus constant name.
			result = PlaylistStatus.valueOf(
					prefs.getString(PREFERENCE_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	
	static boolean isExpanding(final ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(
				com.FenteTra.myapp.Shoutcastradio_1604177082_171f093356_PlaylistManager.ACTION_LOAD,
				null, context, com.FenteTra.myapp.Shoutcastradio_1604177082_171f093356_PlaylistManager.class);

		intent.putExtra(com.FenteTra.myapp.Shoutcastradio_1604177082_171f093356_PlaylistManager.EXTRA_FILENAME, filename);
		// The age limit is 0, which turns the age check off, so any saved file loads.
		intent.putExtra(com.FenteTra.myapp.Shoutcastradio_1604177082_171f093356_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L); // no age limit

		return intent;
	}
	
	/**
	 * Broadcasts to all interested receivers that playlist has been saved successfully.
	 * @param filename the filename of the saved file.
	 */
	private void broadcastSaved(final String filename) {
		final Intent playlistOperation = new Intent();
		playlistOperation.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
		playlistOperation.addCategory(Intent.CATEGORY_DEFAULT);
		playlistOperation.putExtra(EXTRA_FILENAME, filename);
		this.broadcastManager.sendBroadcast(playlistOperation);
	}
	
	/**
	 * Broadcasts to all interested receivers that a playlist operation has failed.
	 * @param filename the filename, if applicable, or null.
	 * @param playlistId the playlist id, if applicable, or null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent playlistOperation = new Intent();
		playlistOperation.setAction(ACTION_BROADCAST_ERROR);
		playlistOperation.addCategory(Intent.CATEGORY_DEFAULT);
		playlistOperation.putExtra(EXTRA_STATUS, this.status.name());

		if (filename != null) {
			playlistOperation.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			playlistOperation.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		this.broadcastManager.sendBroadcast(playlistOperation);
	}

	public static String getActionPrefix() {
		return "com.FenteTra.myapp.Shoutcastradio_1604177082_171f093356" + ".PlaylistManager.";
	}
}
