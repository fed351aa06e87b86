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
 * IntentService that loads, expands and saves one playlist; requests run one at a time on a worker
 * thread, while cancel is handled on the main thread in onStartCommand.
 */
public class Shoutcastradio_1604473351_eca65fbb80_PlaylistManager extends IntentService {

	/* Name prefix for actions and broadcasts of this class. */
	private static final String ACTION_PREFIX =
			"com.FenteTra.myapp.Shoutcastradio_1604473351_eca65fbb80.PlaylistManager.";

	/* Name prefix for extras of this class. */
	private static final String EXTRA_PREFIX =
			"com.FenteTra.myapp.PlaylistManager.";

	/* Name of the preferences holding the last status. */
	private static final String PREFS_NAME =
			"com.FenteTra.myapp.Shoutcastradio_1604473351_eca65fbb80.PlaylistManager";

	/** Name for action to load the playlist. */
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	/** Name for action to expand the playlist. */
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	/** Name for action to save the playlist. */
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	/** Name for action to cancel the current operation. */
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	/** Name for extra giving the aggregate playlist filename. */
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";

	/** Name for extra giving status from this class. */
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	/** Name for extra giving the aggregate playlist id. */
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

	/**
	 * Name for extra giving the maximum age of a playlist to be used without expanding.
	 *
	 * Default is milliseconds in one day, 1000 * 60 * 60 * 24 = 86,400,000.  Use 0 if
	 * any age is allowable.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

	/** Name for extra giving flag to save the playlist after expanding. */
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

	/** Name for extra giving the file names resource id. */
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	/** Name for extra giving the track titles resource id. */
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	/** Name for extra giving the track descriptions resource id. */
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	/** Name for extra giving the track types resource id. */
	public static final String EXTRA_TRACK_TYPES_RES_ID =
			EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/** Name for broadcast when the playlist is loaded; provides the filename loaded. */
	public static final String BROADCAST_PLAYLIST_LOADED =
			ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";

	/** Name for broadcast when the playlist is expanded. */
	public static final String BROADCAST_PLAYLIST_EXPANDED =
			ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

	/** Name for broadcast when the playlist is saved; provides the filename saved. */
	public static final String BROADCAST_PLAYLIST_SAVED =
			ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

	/** Name for broadcast on errors. */
	public static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

	/**
	 * Name for broadcast when loading gives no playlist.
	 * The status and filename of the last operation are sent.
	 */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

	/** Allow call to startService. */
	public Shoutcastradio_1604473351_eca65fbb80_PlaylistManager() {
		super("Shoutcastradio_1604473351_eca65fbb80_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Cancel must be caught here, not in onHandleIntent, because the worker thread handles queued
	 * intents only after the current one finishes, too late to stop it.
	 */
	@Override
	public int onStartCommand(Intent intent, int startFlags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				if (this.playlistFile != null) {
					// Setting the loader state lets a load or save in progress see the cancel
					// through isCancelled().
					this.playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (this.playlistBuilder != null) {
					this.playlistBuilder.cancel();
				}
				stopSelf();
			}
		}
		// Every intent, cancel included, is still passed on, so a cancel intent also reaches
		// onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, startFlags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// With no extra, the maximum age is one day, 86,400,000 ms; zero accepts a file of
				// any age.
				long maxAgeMillis = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				Playlist playlist = loadPlaylist(filename, maxAgeMillis);
				// The cancel check comes before the null check, so a cancelled load reports
				// cancelled even when a playlist was read.
				if (this.cancelled
						|| (this.playlistFile != null && this.playlistFile.isCancelled())
						|| (this.playlistBuilder != null && this.playlistBuilder.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist != null) {
					if (playlist != null) {
						Intent playlistLoadedIntent = new Intent();
						playlistLoadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = playlist;
						playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						playlistLoadedIntent.putExtra(
								EXTRA_PLAYLIST_ID, playlist.id);
						this.broadcaster.sendBroadcast(playlistLoadedIntent);
					}
					return;
				}
				// Reached when the file was missing, stale, failed or cancelled inside the loader;
				// the status sent tells which.
				Intent playlistNotLoadedIntent = new Intent();
				playlistNotLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				playlistNotLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
				playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
				this.broadcaster.sendBroadcast(playlistNotLoadedIntent);
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist loadedPlaylist = currentPlaylist;
				String previousPlaylistId = null;
				if (loadedPlaylist != null) {
					previousPlaylistId = loadedPlaylist.id;
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				int filesResId = intent.getIntExtra(
						EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(
						EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(
						EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				boolean moreToExpand = false;
				// A null filename passes this test, so the save flag can be set with no name;
				// savePlaylist then reports ERROR_SAVING.
				if (!"".equals(filename)) {
					moreToExpand = intent.getBooleanExtra(
							EXTRA_SAVE_AFTER_EXPANDING, false);
				}
				Playlist expandedPlaylist = null;
				// The cancelled flag is never reset, so once cancelled, every later expand on this
				// instance is refused.
				if (this.cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, loadedPlaylist.id);
					return;
				} else {
					if (loadedPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							this.playlistBuilder = new Playlist.PlaylistExpander(
									loadedPlaylist.id,
									loadedPlaylist.title);
							if (this.playlistBuilder != null) {
								// A resource id of 0, the default when an extra is missing, makes
								// getStringArray throw Resources.NotFoundException, which ends in
								// ERROR_EXPANDING below.
								try {
									String[] entryFiles = resources.getStringArray(filesResId);
									String[] entryTitles = resources.getStringArray(titlesResId);
									String[] entryDescriptions = resources.getStringArray(descriptionsResId);
									String[] entryTypes = resources.getStringArray(trackTypesResId);
									this.playlistBuilder.description = loadedPlaylist.description;
									this.playlistBuilder.author = loadedPlaylist.author;
									this.playlistBuilder.website = loadedPlaylist.website;
									this.playlistBuilder.imageUrl = loadedPlaylist.imageUrl;
									expandedPlaylist = this.playlistBuilder.expand(
											entryFiles, entryTitles, entryDescriptions, entryTypes).build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// The builder's own cancel flag is checked after build(), because a cancel can
				// arrive while entries are being added.
				if (this.playlistBuilder != null && this.playlistBuilder.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, previousPlaylistId);
					return;
				}
				if (expandedPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedPlaylist);
					if (expandedPlaylist != null) {
						Intent expandedIntent = new Intent();
						expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = expandedPlaylist;
						expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
						this.broadcaster.sendBroadcast(expandedIntent);
					}
					if (moreToExpand) {
						savePlaylist(expandedPlaylist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, previousPlaylistId);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				/*
				 * The onStartCommand override handles cancelled commands.
				 */
			}
		}
	}

	private Playlist loadPlaylist(String filename,
								  long maxAgeMillis) {
		Playlist playlist = null;
		this.playlistFile = new Playlist.PlaylistLoader();
		if (this.playlistFile != null) {
			try {
				// The current time is read before the load, so the age is measured from the start
				// of the load.
				long modifiedTimeMillis = System.currentTimeMillis();
				this.playlistFile.load(this, filename);
				if (this.playlistFile.isCancelled()
						|| this.playlistFile.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					// Example: saved 90,000,000 ms ago with the default 86,400,000 ms limit is
					// stale. A negative age, a save time in the future, is also stale.
					long fileAgeMillis = modifiedTimeMillis
							  - this.playlistFile.timestamp;
					if (maxAgeMillis > 0
							&& (fileAgeMillis < 0
							    || fileAgeMillis > maxAgeMillis)) {
						/*
						 * The playlist file should be refreshed.
						 */
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = this.playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);

						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before IOException, so a missing file gives
				// NOT_FOUND and not ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// Status is set before broadcastError, because the broadcast sends the current status.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		this.playlistFile = new Playlist.PlaylistLoader(playlist);
		if (this.playlistFile != null) {
			try {
				this.playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		// A save in progress is left to run; loads, and saves when status is no longer SAVING, are
		// marked cancelled.
		if (this.status != PlaylistStatus.SAVING
				&& this.playlistFile != null
				&& (this.playlistFile.isLoading()
						|| this.playlistFile.isSaving())) {
			this.playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (this.playlistBuilder != null
				&& (this.playlistBuilder.isPending()
						|| this.playlistBuilder.isRunning())) {
			this.playlistBuilder.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The status is written to shared preferences so the static readers below can see it from
	 * other components.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		storeStatus("STATUS", status);
	}

	private void storeStatus(String name, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(name, status.name());
				// commit() writes synchronously, so a reader in another component sees the new
				// status at once.
				editor.commit();
			}
		}
	}

	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// valueOf throws IllegalArgumentException if the stored name is not a current
		// PlaylistStatus constant.
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(
				prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Creates an intent to load a playlist of any age.
	 *
	 * @param	context    the context for PlaylistManager
	 * @param	filename   original filename of playlist
	 * @return	the built intent
	 */
	static Intent createLoadIntent(Context context,
								   String filename) {
		// Zero turns off the age check, so a playlist file of any age is used.
		final long AUTO_EXPAND_MILLISECS = 0L;
		Intent intent = new Intent(ACTION_LOAD, null,
			context, Shoutcastradio_1604473351_eca65fbb80_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, AUTO_EXPAND_MILLISECS);
		return intent;
	}

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		this.broadcaster.sendBroadcast(intent);
	}

	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		this.broadcaster.sendBroadcast(errorIntent);
	}

	/**
	 * Volatile because onStartCommand runs on the main thread and onHandleIntent on the worker
	 * thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/** Loads and saves the playlist file. */
	private volatile Playlist.PlaylistLoader playlistFile;

	/** Expands the playlist. */
	private volatile Playlist.PlaylistExpander playlistBuilder;

	/** The current playlist. */
	private static Playlist currentPlaylist;

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	private volatile boolean cancelled;

	/** Broadcasts playlist presence or errors. */
	private LocalBroadcastManager broadcaster;
}
