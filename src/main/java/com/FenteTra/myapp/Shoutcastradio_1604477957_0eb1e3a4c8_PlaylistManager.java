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
 * An {@link IntentService} subclass for loading and expanding playlist files either for initial
 * playing of the playlist or for later saving a customized version of a playlist.
 */
public class Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager extends IntentService {
	/**
	 * Action strings are built from this prefix, so changing it changes every action this service
	 * matches in onHandleIntent and onStartCommand.
	 */
	static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604477957_0eb1e3a4c8.PlaylistManager.";

	/** The intent to request working in the background to load a playlist */
	private static final String ACTION_LOAD = ACTION_PREFIX
			+ "action.LOAD";
	/** The intent to request working in the background to expand, and optionally
	 *  save, a playlist */
	private static final String ACTION_EXPAND = ACTION_PREFIX
			+ "action.EXPAND";
	/** The intent to request working in the background to save a playlist */
	private static final String ACTION_SAVE = ACTION_PREFIX
			+ "action.SAVE";
	/** The intent to request working in the background to stop loading or expanding a playlist */
	private static final String ACTION_CANCEL = ACTION_PREFIX
			+ "action.CANCEL";

	private static final String BROADCAST_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604477957_0eb1e3a4c8.PlaylistManager.broadcast.";
	/** Broadcast sent when a playlist has been loaded */
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_LOADED";
	/** Broadcast sent when the attempt to load a playlist failed */
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_NOT_LOADED";
	/** Broadcast sent when a playlist has been expanded */
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX
			+ "PLAYLIST_EXPANDED";
	/** Broadcast sent when a playlist has been saved */
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX
			+ "PLAYLIST_SAVED";
	/** Broadcast sent when an attempt to load, expand or save a playlist fails */
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

	/**
	 * Extras use a different prefix from actions and broadcasts; senders and receivers must build
	 * keys from these constants, not from the action prefix.
	 */
	private static final String EXTRA_PREFIX = "com.FenteTra.myapp.PlaylistManager.extra.";
	/** The filename read or to be written depending on the action */
	private static final String FILENAME_EXTRA = EXTRA_PREFIX + "FILENAME";
	/** The unique ID of the playlist */
	private static final String PLAYLIST_ID_EXTRA = EXTRA_PREFIX + "PLAYLIST_ID";
	/** The maximum acceptable age of a playlist file in milliseconds */
	private static final String MAX_AGE_EXTRA = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	/** Whether or not to save the playlist after expansion */
	private static final String SAVE_AFTER_EXPANDING_EXTRA = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	/** The resource ID of a string array containing the files of the
	 *  individual tracks in the playlist. */
	private static final String FILES_RES_ID_EXTRA = EXTRA_PREFIX + "FILES_RES_ID";
	/** The resource ID of a string array containing the titles of
	 *  the individual tracks in the playlist. */
	private static final String TITLES_RES_ID_EXTRA = EXTRA_PREFIX + "TITLES_RES_ID";
	/** The resource ID of a string array containing the descriptions
	 *  of the individual tracks in the playlist. */
	private static final String DESCRIPTIONS_RES_ID_EXTRA = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	/** The resource ID of a string array containing the types of
	 *  the individual tracks in the playlist. */
	private static final String TRACK_TYPES_RES_ID_EXTRA = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	/** The current playlist status */
	private static final String STATUS_EXTRA = EXTRA_PREFIX + "STATUS";

	/**
	 * Status is mirrored into these preferences so the static getStatus helpers can read it from
	 * any context without a running service instance.
	 */
	private static final String STATUS_PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604477957_0eb1e3a4c8.PlaylistManager";
	private static final String STATUS_PREF_KEY = "STATUS";

	/** The one and only current playlist */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * runs on the worker thread and replaces these fields.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status;
	private volatile boolean cancelled;

	private LocalBroadcastManager broadcastManager;

	public Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager() {
		super("Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	/**
	 * Explicitly sets the current playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Gets the current playlist.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A save in progress is left to finish; only a load or save still running outside the
		// SAVING status is flagged as cancelled.
		if (status != PlaylistStatus.SAVING
		&& loader != null) {
			if (loader.isLoading() || loader.isSaving()) {
				// Flag that the loading has been cancelled.
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		if (expander != null) {
			if (expander.isRunning() || expander.isPending()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Cancel is handled here rather than in onHandleIntent because intents are queued and run one
	 * at a time; a queued cancel would only arrive after the work it should stop.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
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
		// The cancel intent is still passed on, so it also reaches onHandleIntent, where it does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(FILENAME_EXTRA);
				// Defaults to one day (24 * 60 * 60 * 1000 = 86400000 ms) when the extra is
				// absent; createLoadIntent always sends 0, which disables the age check.
				long maxCacheAgeMillis = intent.getLongExtra(MAX_AGE_EXTRA,
						(24 * 60 * 60 * 1000));
				// Labelled block so a cancelled load can exit before either loaded or not-loaded
				// is broadcast.
				safeLoadPlaylist:
				if (filename == null
				|| "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename,
							maxCacheAgeMillis);
					// Cancellation is checked after loading, so a cancel that arrives mid-read
					// still suppresses the result and leaves currentPlaylist unchanged.
					if (cancelled
					|| (loader != null && loader.isCancelled())
					|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						break safeLoadPlaylist;
					}
					// A null playlist covers not found, stale, read error and loader error; the
					// reason travels in STATUS_EXTRA.
					if (playlist == null) {
						Intent t = new Intent();
						t.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						t.addCategory(Intent.CATEGORY_DEFAULT);
						t.putExtra(STATUS_EXTRA, status.name());
						t.putExtra(FILENAME_EXTRA, filename);
						broadcastManager.sendBroadcast(t);
					}
					else if (playlist != null) {
						Intent t = new Intent();
						t.setAction(BROADCAST_PLAYLIST_LOADED);
						t.addCategory(Intent.CATEGORY_DEFAULT);
						// currentPlaylist is replaced only on success, so a failed load keeps the
						// previous playlist.
						currentPlaylist = playlist;
						t.putExtra(FILENAME_EXTRA, filename);
						t.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
						broadcastManager.sendBroadcast(t);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist original = currentPlaylist;
				if (original != null) {
					String playlistId = original.id;
					// Resource IDs default to 0; getStringArray with 0 throws
					// Resources.NotFoundException, which ends in ERROR_EXPANDING.
					int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
					int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
					int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
					int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
					String filename = intent.getStringExtra(FILENAME_EXTRA);
					// A null filename passes this test, but savePlaylist then rejects it with
					// ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename)
							&& intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);

					Playlist playlist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, original.id);
						return;
					}
					else if (original != null) {
						Resources res = getResources();
						if (res != null) {
							expander = new Playlist.PlaylistExpander(original.id, original.title);
							if (expander != null) {
								try {
									String[] filesArray = res.getStringArray(filesResId);
									String[] titlesArray = res.getStringArray(titlesResId);
									String[] descriptionsArray = res.getStringArray(descriptionsResId);
									String[] trackTypesArray = res.getStringArray(trackTypesResId);
									expander.baseUri = original.baseUri;
									expander.author = original.author;
									expander.description = original.description;
									expander.category = original.category;
									playlist = expander
											.expand(filesArray,
													titlesArray,
													descriptionsArray,
													trackTypesArray)
											.build();
								}
								catch (final Resources.NotFoundException nfx) {
									nfx.printStackTrace();
								}
							}
						}
					}
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							Intent t = new Intent();
							t.setAction(BROADCAST_PLAYLIST_EXPANDED);
							t.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							t.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
							broadcastManager.sendBroadcast(t);
						}
						// Saving runs on this same worker thread, so status moves from EXPANDED to
						// SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra(FILENAME_EXTRA);
				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	private Playlist loadPlaylist(final String filename, long maxCacheAgeMillis) {
		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before reading, so a slow read does not add to the computed
				// age.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled()
				&& !loader.hasFailed()) {
					final long fileTimestamp = loader.timestamp;
					final long age = now - fileTimestamp;
					// An age below zero means the file timestamp is in the future, which is also
					// treated as stale. Example: with a max of 86400000, a file 90000000 ms old is
					// STALE.
					if (maxCacheAgeMillis > 0
					&& (age > maxCacheAgeMillis
						|| age < 0)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (final FileNotFoundException nfx) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (final IOException iox) {
				iox.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null
		|| filename == null
		|| "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Reusing the loader field lets onStartCommand and onDestroy see the save in progress.
			loader = new Playlist.PlaylistLoader(playlist);
			boolean success = false;
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
					success = true;
				}
				catch (IOException iox) {
					iox.printStackTrace();
				}
			}
			if (!success) {
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	private void setStatus(PlaylistStatus playlistStatus) {
		status = playlistStatus;
		storeStatus(STATUS_PREF_KEY, playlistStatus);
	}

	private void storeStatus(String key, PlaylistStatus playlistStatus) {
		SharedPreferences sharedPrefs = getSharedPreferences(STATUS_PREFS_NAME,
				MODE_PRIVATE);
		if (sharedPrefs != null) {
		    SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		    if (sharedPrefsEditor != null) {
		    	sharedPrefsEditor.putString(key, playlistStatus.name());
		        // commit() writes synchronously, so the status is persisted before the next step
		        // or broadcast and the static readers see it at once.
		        sharedPrefsEditor.commit();
		    }
		}
	}

	static PlaylistStatus getStatus(ContextWrapper ctx) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs = ctx.getSharedPreferences(STATUS_PREFS_NAME,
				MODE_PRIVATE);
		if (sharedPrefs != null) {
			if (sharedPrefs.contains(STATUS_PREF_KEY)) {
				// valueOf throws if the stored name no longer matches a PlaylistStatus constant,
				// for example after a constant is renamed.
				status = PlaylistStatus.valueOf(sharedPrefs.getString(STATUS_PREF_KEY,
						PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Helper method to create an intent using this class's Intent action.
	 * 
	 * @param context  The context necessary to launch the service if needed.
	 * @param filename An optional filename of a playlist file.
	 * @return An Intent with the appropriate action and extras attached.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD,
				null,
				context,
				Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager.class);
		intent.putExtra(FILENAME_EXTRA, filename);
		intent.putExtra(MAX_AGE_EXTRA, (long)(0));
		return intent;
	}

	/** Notifies listeners that the playlist has been saved */
	private void broadcastSaved(String filename) {
		Intent t = new Intent();
		t.setAction(BROADCAST_PLAYLIST_SAVED);
		t.addCategory(Intent.CATEGORY_DEFAULT);
		t.putExtra(FILENAME_EXTRA, filename);
		broadcastManager.sendBroadcast(t);
	}

	/** Notifies listeners that an attempt to load, expand or save a playlist failed */
	private void broadcastError(String filename, String playlistId) {
		Intent t = new Intent();
		t.setAction(BROADCAST_ERROR);
		t.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends the status as it is when this is called, so setStatus must run before
		// broadcastError.
		t.putExtra(STATUS_EXTRA, status.name());
		if (filename != null) {
			t.putExtra(FILENAME_EXTRA, filename);
		}
		if (playlistId != null) {
			t.putExtra(PLAYLIST_ID_EXTRA, playlistId);
		}
		broadcastManager.sendBroadcast(t);
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

}
