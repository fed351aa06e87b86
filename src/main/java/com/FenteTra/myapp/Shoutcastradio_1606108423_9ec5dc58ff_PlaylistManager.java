package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Process intents to load, expand or save playlists asynchronously. When an
 * operation is complete, a local broadcast is sent. This service uses
 * Playlist, PlaylistLoader and PlaylistExpander to load and expand playlists
 *
 */
public class Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager extends IntentService {

	/** An intent to initiate the load of a topic playlist.
	 */
	private static final String PLAYLIST_ACTION_LOAD = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.action.LOAD";

	/** An intent to initiate playlist expansion.
	 */
	private static final String PLAYLIST_ACTION_EXPAND = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.action.EXPAND";

	/** An intent to initiate the saving of a playlist.
	 */
	private static final String PLAYLIST_ACTION_SAVE = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.action.SAVE";

	/** An intent to cancel the action currently being processed.
	 */
	private static final String PLAYLIST_ACTION_CANCEL = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.action.CANCEL";

	/** Extra key for filename of resource to be loaded, or filename to save playlist to.
	 */
	private static final String EXTRA_PLAYLIST_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";

	/** Extra key for topic playlist id
	 */
	private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";

	/** Extra key for resource ids for stream definition arrays.
	 */
	private static final String EXTRA_STREAM_RESOURCE_IDS_FILES = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * Resource ids of string arrays read with getStringArray during expansion; an absent extra
	 * arrives as zero.
	 */
	private static final String EXTRA_STREAM_RESOURCE_IDS_TITLES = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_STREAM_RESOURCE_IDS_DESCRIPTIONS = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_STREAM_RESOURCE_IDS_TRACK_TYPES = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/** Extra key indicating saving after playlist expansion required.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANSION = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/** Extra key for maximum cache age in milliseconds.
	 */
	private static final String EXTRA_PLAYLIST_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/** Extra key for status constant in broadcast.
	 */
	private static final String EXTRA_PLAYLIST_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

	/** Activity Intent Action broadcast when an operation fails or is cancelled.
	 */
	private static final String PLAYLIST_BROADCAST_ERROR = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.broadcast.ERROR";

	/** Activity Intent Action broadcast after a playlist has been loaded.
	 */
	private static final String PLAYLIST_BROADCAST_LOADED = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/** Activity Intent Action broadcast after the Playlist has been expanded.
	 */
	private static final String PLAYLIST_BROADCAST_EXPANDED = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/** Activity Intent Action broadcast after the Playlist has been saved.
	 */
	private static final String PLAYLIST_BROADCAST_SAVED = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/** Activity Intent Action broadcast after the Playlist could not be loaded.
	 */
	private static final String PLAYLIST_BROADCAST_NOT_LOADED = "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/** Shared preferences file name
	 */
	private static final String PREFS_FILE = Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.getActionPrefix().substring(0, Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.getActionPrefix().length()-1);

	/** Shared preferences key for status
	 */
	private static final String PREF_KEY_STATUS = "STATUS";

	/** Current playlist.
	 */
	private static Playlist currentPlaylist;

	/** Volatiles for loader, expander, status and cancellation
	 */
	private volatile Playlist.PlaylistLoader loader;
	/**
	 * Kept in fields so that onStartCommand and onDestroy, which run on the main thread, can
	 * cancel work running on the worker thread.
	 */
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent and never reset, so every later intent this instance handles is
	 * reported as cancelled.
	 */
	private volatile boolean cancelled;

	/** LocalBroadcastManager.
	 */
	private android.support.v4.content.LocalBroadcastManager broadcaster;

	// Set the current Playlist object
	/*package*/
	static void setCurrentPlaylist(Playlist playlist) {
		// Static, so the playlist outlives this service instance and is shared with the rest of
		// the package.
		Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.currentPlaylist = playlist;
	}

	// Get the current Playlist object
	/*package*/
	static Playlist getCurrentPlaylist() {
		return Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.currentPlaylist;
	}

	public Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager() {
		super("Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Local broadcasts stay inside the app; this must be set before onHandleIntent runs, since
		// every branch broadcasts.
		this.broadcaster = android.support.v4.content.LocalBroadcastManager
				.getInstance(this);
	}

	@Override
	public void onDestroy() {
		/*
		 * If in LOADING, PlaylistManger is being stopped before
		 * PlaylistLoader.load() returns to onHandleIntent()
		 */
		if (this.status != PlaylistStatus.SAVING) {
			// Not done while SAVING, so that a save started by this service is not abandoned
			// halfway when the service stops.
			if (this.loader != null) {
				if (this.loader.isLoading() || this.loader.isSaving()) {
					this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
			}
		}

		/*
		 * If in EXPANDING, PlaylistManger is being stopped before
		 * PlaylistExpander.expand() returns to onHandleIntent()
		 */
		if (this.expander != null) {
			if (this.expander.isRunning() || this.expander.isPending()) {
				this.expander.cancel();
			}
		}


		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			// CANCEL is handled here and not queued, because onHandleIntent runs intents one at a
			// time and a queued cancel would only run after the work it should stop.
			if (PLAYLIST_ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				// Mark any running load or expansion as cancelled
				if (this.loader != null) {
					this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				stopSelf();
			}
		}

		// The super call still queues the intent, so CANCEL also reaches onHandleIntent, where it
		// matches no action and is ignored.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();
			if (PLAYLIST_ACTION_LOAD.equals(action)) {
				// The status is persisted first, so isLoadingOrExpanding sees LOADING while the
				// load runs.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra(EXTRA_PLAYLIST_FILENAME);
				// Default maximum age is one day
				final long maxAge = intent.getLongExtra(
						EXTRA_PLAYLIST_MAX_AGE_MILLISECS,
						DateUtils.DAY_IN_MILLIS);
				if ((filename == null) || ("".equals(filename))) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				final Playlist pl = loadPlaylist(filename, maxAge);
				// The cancel check comes before the null check, so a cancelled load reports
				// CANCELLED_LOADING and not NOT_LOADED.
				if (this.cancelled == true || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else if (pl == null) {
					final Intent broadcast = new Intent();
					broadcast.setAction(PLAYLIST_BROADCAST_NOT_LOADED);
					broadcast
							.addCategory(Intent.CATEGORY_DEFAULT);
					// The status tells receivers why nothing was loaded: STALE, NOT_FOUND or
					// ERROR_LOADING, as set by loadPlaylist.
					broadcast.putExtra(EXTRA_PLAYLIST_STATUS,
							this.status.name());
					broadcast
							.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
					broadcaster.sendBroadcast(broadcast);
				} else if (pl != null) {
					final Intent broadcast = new Intent();
					broadcast.setAction(PLAYLIST_BROADCAST_LOADED);
					broadcast
							.addCategory(Intent.CATEGORY_DEFAULT);
					// Replaced only on success, so a failed load keeps the previous playlist
					// current.
					Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.currentPlaylist = pl;
					broadcast.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
					broadcast.putExtra(
							EXTRA_PLAYLIST_ID,
							pl.id);
					broadcaster.sendBroadcast(broadcast);
				}

			} else if (PLAYLIST_ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist currentPL = Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.currentPlaylist;
				String currentPLId = null;
				Playlist playlist = null;
				if (currentPL != null) {
					currentPLId = currentPL.id;
					final int filesResId = intent
							.getIntExtra(EXTRA_STREAM_RESOURCE_IDS_FILES, 0);
					final int titlesResId = intent
							.getIntExtra(EXTRA_STREAM_RESOURCE_IDS_TITLES, 0);
					final int descriptionsResId = intent.getIntExtra(
							EXTRA_STREAM_RESOURCE_IDS_DESCRIPTIONS, 0);
					final int trackTypesResId = intent
							.getIntExtra(EXTRA_STREAM_RESOURCE_IDS_TRACK_TYPES,
									0);
					final String filename = intent
							.getStringExtra(EXTRA_PLAYLIST_FILENAME);
					// An empty filename disables the save; a null filename does not, but
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpansion = "".equals(filename) ? false
							: intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANSION,
							false);
					if (this.cancelled == true) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPL.id);
						return;
					} else if (currentPL != null) {
						final Resources res = getResources();
						if (res != null) {
							this.expander = new Playlist.PlaylistExpander(
									currentPL.id, currentPL.title);
							if (this.expander != null) {
								// A missing resource id (0) makes getStringArray throw, which ends
								// in ERROR_EXPANDING below.
								try {
									final String[] urls = res
											.getStringArray(filesResId);
									final String[] titles = res
											.getStringArray(titlesResId);
									final String[] descriptions = res
											.getStringArray(descriptionsResId);
									final String[] trackTypes = res
											.getStringArray(trackTypesResId);
									this.expander.source = currentPL.source;
									this.expander.target = currentPL.target;
									this.expander.group = currentPL.group;
									this.expander.type = currentPL.type;
									playlist = expander.expand(urls, titles,
											descriptions, trackTypes).build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Checked before the result, since a cancelled expansion may still have built
					// a playlist.
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPLId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							final Intent broadcast = new Intent();
							broadcast.setAction(PLAYLIST_BROADCAST_EXPANDED);
							broadcast
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the current one before the broadcast,
							// so receivers that call getCurrentPlaylist see it.
							Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.currentPlaylist = playlist;
							broadcast
									.putExtra(
											EXTRA_PLAYLIST_ID,
											playlist.id);
							broadcaster.sendBroadcast(broadcast);
						}
						if (saveAfterExpansion) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, currentPLId);
					}

				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if (PLAYLIST_ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// May be null if nothing was loaded yet; savePlaylist then reports ERROR_SAVING.
				final Playlist playlist = Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.currentPlaylist;
				final String filename = intent
						.getStringExtra(EXTRA_PLAYLIST_FILENAME);
				savePlaylist(playlist, filename);
			}
		}

	}

	/**
	 * Load topic playlist from file, checking its staleness
	 *
	 * @param filename       where configuration data is saved or loaded.
	 * @param maxAgeMillisecs a cache older than this is reported stale; zero or less disables the check
	 * @return the topic playlist loaded from the file, or null
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

		Playlist playlist = null; // allows null ref in broadcast
		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null) {
			try {
				final long now = System.currentTimeMillis();
				this.loader.load(this, filename);
				if (this.loader.isCancelled() || this.loader.hasFailed()) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					return null;
				}
				// A negative age means the cache timestamp is in the future, for example after a
				// clock change; it is treated as stale.
				long ageMillisecs = now - loader.timestamp;
				// Example: with maxAge 86400000 and a cache written 90000000 ms ago, the status is
				// STALE and null is returned.
				if (maxAgeMillisecs > 0
						&& (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
					// Stale
					this.setStatus(PlaylistStatus.STALE);
				} else {
					playlist = loader.getPlaylist(this);
					this.setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			} catch (FileNotFoundException e) {
				// Cache doesn't exist
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Save playlist to filename
	 *
	 * @param playlist from which to save
	 * @param filename to save to
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		if (playlist != null && filename != null && !"".equals(filename)) {
			this.setStatus(PlaylistStatus.SAVING);
			// Replacing the loader here means a later CANCEL or onDestroy affects this save and
			// not the earlier load.
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader == null) {
				return;
			}
			try {
				this.loader.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				this.broadcastSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached for a null playlist, a missing or empty filename, or an IOException.
		this.setStatus(PlaylistStatus.ERROR_SAVING);
		this.broadcastError(filename, null);
	}

	/**
	 * Set the playlist manager status to the specified value and persist
	 *
	 * @param status new status of the playlist manager
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		storeStatus(PREF_KEY_STATUS, this.status);
	}

	/**
	 * Persist a status in the PREFS_FILE shared preference file
	 *
	 * @param key    under which the status is stored
	 * @param status to store
	 */
	private void storeStatus(String key, PlaylistStatus status) {

		// The file name is the action prefix without its trailing dot.
		SharedPreferences pref = this.getSharedPreferences(PREFS_FILE, MODE_PRIVATE);

		if (pref != null) {
			SharedPreferences.Editor prefEdit = pref.edit();
			if (prefEdit != null) {
				prefEdit.putString(key, status.name());
				// commit writes synchronously, so the stored status is on disk before another
				// process or component reads it.
				prefEdit.commit();
			}

		}

	}

	/**
	 * @param context whose shared preferences hold the persisted status
	 * @return the persisted status, or UNKNOWN if none was stored
	 */
	/*package*/
	static PlaylistStatus getStatus(ContextWrapper context) {

		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences pref = context.getSharedPreferences(PREFS_FILE, MODE_PRIVATE);

		if (pref != null && pref.contains(PREF_KEY_STATUS)) {
			// valueOf throws if the stored name no longer matches a PlaylistStatus constant.
			status = PlaylistStatus.valueOf(pref.getString(PREF_KEY_STATUS,
					PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * @param context whose shared preferences hold the persisted status
	 * @return whether the persisted status is EXPANDING
	 */
	/*package*/
	static boolean isExpanding(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.EXPANDING) ? true : false;

	}

	/**
	 * @param context whose shared preferences hold the persisted status
	 * @return whether the persisted status is LOADING or EXPANDING
	 */
	/*package*/
	static boolean isLoadingOrExpanding(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ? true : false;

	}

	/**
	 * @param context whose shared preferences hold the persisted status
	 * @return whether the persisted status is SAVING or EXPANDING
	 */
	/*package*/
	static boolean isSavingOrExpanding(ContextWrapper context) {

		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ? true : false;

	}

	/**
	 * Create an intent that starts this service to load a playlist,
	 * without a maximum cache age
	 *
	 * @param context activity context in which Intent determined
	 * @param filename of the topic playlist
	 */
	/*package*/
	static Intent createLoadIntent(Context context, String filename) {

		final Intent intent = new Intent(PLAYLIST_ACTION_LOAD, null, context,
				Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.class);
		intent.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
		// Zero disables the staleness check in loadPlaylist, so any cache age is accepted.
		intent.putExtra(EXTRA_PLAYLIST_MAX_AGE_MILLISECS, 0L);

		return intent;

	}

	/**
	 * Send a broadcast that the topic was successfully saved
	 *
	 * @param filename where broadcast was saved
	 */
	private void broadcastSaved(String filename) {
		final Intent broadcast = new Intent();
		broadcast.setAction(PLAYLIST_BROADCAST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
		broadcaster.sendBroadcast(broadcast);
	}

	/**
	 * Send a broadcast specific to the status
	 *
	 * @param filename of topic being loaded or saved
	 * @param playlistId of topic being loaded or saved
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent broadcast = new Intent();
		broadcast.setAction(PLAYLIST_BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// Uses the status already set by the caller, so setStatus must come before this call.
		broadcast.putExtra(EXTRA_PLAYLIST_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(broadcast);
	}

	/**
	 * @return package-prefixed string to create namespaced action names
	 */
	public static String getActionPrefix() {
		return "com.FenteTra.myapp.Shoutcastradio_1606108423_9ec5dc58ff.PlaylistManager.";
	}

}
