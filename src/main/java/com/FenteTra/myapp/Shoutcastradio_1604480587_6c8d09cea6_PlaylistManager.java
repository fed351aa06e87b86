package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.FenteTra.myapp.Playlist.PlaylistExpander;
import com.FenteTra.myapp.Playlist.PlaylistLoader;
import com.FenteTra.myapp.Playlist.PlaylistLoader.LoadState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Service for loading, saving and expanding a playlist
 *
 */
public class Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager extends IntentService {

	// Intent actions

    /** Prefix of the intent actions and broadcasts of this service. */
    private static String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604480587_6c8d09cea6.PlaylistManager.";

	/** Intent action to load a playlist file. */
	private static final String ACTION_LOAD = ACTION_PREFIX + "action" + ".LOAD";

	/** Intent broadcast action when a playlist is successfully loaded. */
	private static final String ACTION_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast" + ".PLAYLIST_LOADED";

	/** Intent broadcast action when the playlist load failed. */
	private static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast" + ".PLAYLIST_NOT_LOADED";

	/** Extra name in an intent for the name of the playlist file. */
	private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";

	/**
	 * Extra name in an intent for the maximum age, in milliseconds, of the playlist to use.
	 * An older playlist is reported as stale.
	 * 0 or negative means no limit on playlist age.*/
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/** Extra name in an intent for the status of a loading failure. */
	private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

	/** Extra name in an intent for loaded playlist ID. */
	private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";

	/** Intent action to save the current playlist. */
	private static final String ACTION_SAVE = ACTION_PREFIX + "action" + ".SAVE";

	/** Intent broadcast action when a playlist is successfully saved. */
	private static final String ACTION_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast" + ".PLAYLIST_SAVED";

	/** Intent action to expand a playlist. */
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action" + ".EXPAND";

	/** Extra name in an intent for a resource ID of the files. */
	private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";

	/** Extra name in an intent for a resource ID of file titles. */
	private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";

	/** Extra name in an intent for a resource ID of file descriptions. */
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/** Extra name in an intent for a resource ID of file track types. */
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/** Extra name in an intent for whether to save playlist after expanding. */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/** Intent broadcast action when a playlist is successfully expanded. */
	private static final String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast" + ".PLAYLIST_EXPANDED";

	/** Intent broadcast action for an error. */
	private static final String ACTION_ERROR = ACTION_PREFIX + "broadcast" + ".ERROR";

	/** Current playlist loader. */
	private volatile PlaylistLoader loader;

	/** Current playlist expander. */
	private volatile PlaylistExpander expander;

	/** Current playlist. */
	private static Playlist currentPlaylist = null;

	/** Current playlist manager status. */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/** Remember if cancelled loading or expanding. */
	private volatile boolean cancelled = false;

	/** Broadcast manager. */
	private android.support.v4.content.LocalBroadcastManager broadcastManager = null;

	/** Action to cancel loading the current playlist. */
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action" + ".CANCEL";

	/**
	 * Creates the service with the name of its worker thread.
	 */
	public Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager() {
		// Names the worker thread. IntentService handles queued intents one at a time on this
		// thread, so a load, expand and save never run at the same time.
		super("Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager");
	}

	/**
	 * Sets the current playlist.
	 * @param p_Playlist Current playlist.
	 */
	static void setCurrentPlaylist(Playlist p_Playlist) {
		// Static, so the playlist outlives this service instance and is shared with every caller
		// in the process.
		currentPlaylist = p_Playlist;
	}

	/**
	 * Gets the current playlist.
	 * @return The current playlist.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Create broadcast manager
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// If it is loading, stop  it
		// Do not cancel saving
		if (status != PlaylistStatus.SAVING) {
			// A save in progress is left to finish. Only a load that is still reading or parsing
			// is marked cancelled.
			if (loader != null) {
				if ((loader.isLoading() == true) || (loader.isLoading() == true)) {
					loader.state = LoadState.CANCELLED;
				}
			}
		}
		if (expander != null) {
			// Both a running and a pending expansion are cancelled, whatever the status.
			if ((expander.isRunning() == true) || (expander.isPending() == true)) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Check for cancellation request
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread, so a cancel takes effect while the worker
			// thread is still busy with an earlier intent. The cancel intent is still queued and
			// later reaches onHandleIntent, where it does nothing.
			if (ACTION_CANCEL.equals(action) == true) {
				// Nothing in this class resets the flag. Later load and expand requests handled by
				// this same instance report cancellation.
				cancelled = true;

				// Stop any loading or expanding
				if (loader != null) {
					loader.state = LoadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Handles load, expand and save requests on the worker thread.
	 * @param intent The request.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action) == true) {
				// Load a playlist
				setStatus(PlaylistStatus.LOADING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// When the extra is absent, the limit is 24 hours, that is 86,400,000 ms.
				// createLoadIntent passes 0 instead, which means no limit.
				final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L*3600L*1000L);
				if ((fileName != null) && (!"".equals(fileName) == true)) {
					final Playlist playlist = loadPlaylist(fileName, maxAgeMilliSecs);

					// Only broadcast if there is no new loading request
					if ((cancelled == false) && ((loader == null) || (loader.isCancelled() == false)) &&
							((expander == null) || (expander.isCancelled() == false))) {
						// A null playlist covers a stale file, a missing file, a read error and a
						// loader error. The reason is only carried in the status extra.
						if (playlist != null) {
							broadcastPlaylistLoadedIntent(playlist, fileName);
						} else {
							broadcastPlaylistNotLoadedIntent(fileName);
						}
					} else {
						// Cancellation is reported even if the load itself succeeded. The loaded
						// playlist is then not made current.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			} else if (ACTION_EXPAND.equals(action) == true) {
				// Expand the current playlist and save it
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist oldPlaylist = getCurrentPlaylist();
				if (oldPlaylist != null) {
					final String oldPlaylistId = oldPlaylist.id;
					Playlist newPlaylist = null;
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String fileName = intent.getStringExtra(EXTRA_FILENAME);
					// A null file name passes this test. savePlaylist then rejects it and
					// broadcasts an error after the expanded broadcast.
					final boolean saveAfterExpanding = ("".equals(fileName) == false) &&
							(intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) == true);


					if (cancelled == true) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.id);
						return;
					} else {
						final Resources resources = getResources();
						if (resources != null) {
							// The field is replaced on every expansion, so onDestroy and a cancel
							// act on the latest expander only.
							expander = new PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
							if (expander != null) {
								// Each resource ID defaults to 0 when its extra is missing.
								// Resources.getStringArray throws Resources.NotFoundException for
								// that ID, which ends in ERROR_EXPANDING.
								try {
									final String[] files = resources.getStringArray(filesResId);
									final String[] titles = resources.getStringArray(titlesResId);
									final String[] descriptions = resources.getStringArray(descriptionsResId);
									final String[] trackTypes = resources.getStringArray(trackTypesResId);
									expander.title = oldPlaylist.title;
									expander.audioStreamsTitle = oldPlaylist.audioStreamsTitle;
									expander.videoStreamsTitle = oldPlaylist.videoStreamsTitle;
									expander.stationsTitle = oldPlaylist.stationsTitle;
									newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Checked before the result, so a cancellation wins even if the expansion
					// returned a playlist.
					if ((expander != null) && (expander.isCancelled() == true)) {
						// Only broadcast if there is no new loading / expanding request
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylistId);
					} else if (newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(newPlaylist);
						if (newPlaylist != null) { broadcastPlaylistExpandedIntent(newPlaylist); }
						// Runs after the broadcast, which has already made the expanded playlist
						// current.
						if (saveAfterExpanding == true) { savePlaylist(newPlaylist, fileName); }
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, oldPlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action) == true) {
				// Save the current playlist
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlistToSave = getCurrentPlaylist();
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// A null playlist or a null or empty name is turned into ERROR_SAVING and an error
				// broadcast inside savePlaylist.
				savePlaylist(playlistToSave, fileName);
			} else if (ACTION_CANCEL.equals(action) == true) {
				// Cancellation is handled in onStartCommand

			}
		}
	}

	/**
	 * Loads playlist.
	 * @param p_FileName The file name of the saved playlist.
	 * @param p_MaxAgeMilliSecs Maximum age of the saved playlist to use.
	 */
	private Playlist loadPlaylist(String p_FileName, long p_MaxAgeMilliSecs) {
		Playlist playlist = null;
		long fileAge, currentTime;
		loader = new PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before loading, so the time spent reading does not add to the
				// file age.
				currentTime = System.currentTimeMillis();
				loader.load(this, p_FileName);
				if ((loader.isCancelled() == false) && (loader.hasFailed() == false)) {
					// Check the age of the saved playlist
					fileAge = currentTime - loader.timestamp;
					// A negative age, meaning the saved time is in the future, counts as stale
					// unless there is no limit. Example: with a limit of 86,400,000 ms, a file
					// saved 90,000,000 ms ago is stale.
					if ((p_MaxAgeMilliSecs <= 0) || ((fileAge >= 0) && (fileAge <= p_MaxAgeMilliSecs))) {
						// File age within limits
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// Only reached for a fresh playlist. It is made current later, when the
						// loaded broadcast is sent.
						AudioService.onPlaylistLoaded(playlist);
					} else {
						// File age out of date limits
						setStatus(PlaylistStatus.STALE);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so this catch must come
				// first to report NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Saves playlist to a file.
	 * @param p_Playlist The playlist to save.
	 * @param p_FileName The file name to use.
	 */
	private void savePlaylist(Playlist p_Playlist, String p_FileName) {
		if ((p_Playlist != null) && (p_FileName != null) && ("".equals(p_FileName) == false)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the field, so onDestroy then sees this saving loader rather than the
			// earlier loading one.
			loader = new PlaylistLoader(p_Playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, p_FileName);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(p_FileName);

				// Returning here skips the error status and the error broadcast below.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached for a null playlist, a null or empty name, or a failed write.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(p_FileName, null);
	}

	/**
	 * Sets the current playlist manager status.
	 * @param p_Status Status to set.
	 */
	private void setStatus(PlaylistStatus p_Status) {
		this.status = p_Status;
		// The status is persisted so that the static queries can read it from other components.
		// commit writes synchronously before the next step.
		saveStatus("STATUS", p_Status);
	}

	/**
	 * Saves the specified status in a preference file.
	 * @param p_Key Status key.
	 * @param p_Status Status to save.
	 */
	private void saveStatus(String p_Key, PlaylistStatus p_Status) {
		final SharedPreferences sharedPreferences = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604480587_6c8d09cea6.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			final SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(p_Key, p_Status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Gets the current status.
	 * @param p_Context Context to use.
	 * @return The current playlist manager status.
	 */
	static PlaylistStatus getStatus(ContextWrapper p_Context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences sharedPreferences = p_Context.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604480587_6c8d09cea6.PlaylistManager", Context.MODE_PRIVATE);
		if ((sharedPreferences != null) && (sharedPreferences.contains("STATUS") == true)) {
			// valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus
			// constant.
			status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Checks whether the playlist manager is being expanded.
	 * @param p_Context Context to use.
	 * @return true if it is being expanded.
	 */
	static boolean isExpanding(ContextWrapper p_Context) {
		return (getStatus(p_Context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Checks whether the playlist manager is being loaded.
	 * @param p_Context Context to use.
	 * @return true if it is being loaded or expanded.
	 */
	static boolean isLoading(ContextWrapper p_Context) {
		final PlaylistStatus status = getStatus(p_Context);
		// An expansion also counts as loading here.
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Checks whether the playlist manager is busy saving or expanding.
	 * @param p_Context Context to use.
	 * @return true if it is busy
	 */
	static boolean isBusy(ContextWrapper p_Context) {
		final PlaylistStatus status = getStatus(p_Context);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Creates a suitable intent for loading a playlist.
	 * @param p_Context Application context.
	 * @param p_FileName File name.
	 * @return the intent.
	 */
	static Intent createLoadIntent(Context p_Context, String p_FileName) {
		final Intent intent = new Intent(ACTION_LOAD, null, p_Context, Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, p_FileName);
		// 0 disables the age check, so a saved playlist of any age is used.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Broadcasts an intent that the playlist has been loaded.
	 * @param p_Playlist Loaded playlist.
	 * @param p_FileName File name.
	 */
	private void broadcastPlaylistLoadedIntent(Playlist p_Playlist, String p_FileName) {
		if (p_Playlist != null) {
			final Intent intent = new Intent();
			intent.setAction(ACTION_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The playlist is made current before sending, so receivers that read
			// getCurrentPlaylist see it.
			setCurrentPlaylist(p_Playlist);
			intent.putExtra(EXTRA_FILENAME, p_FileName);
			intent.putExtra(EXTRA_PLAYLIST_ID, p_Playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts an intent that the playlist had not been able to be loaded.
	 * @param p_FileName File name.
	 */
	private void broadcastPlaylistNotLoadedIntent(String p_FileName) {
		final Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status name tells receivers why the load failed: NOT_FOUND, STALE or ERROR_LOADING.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, p_FileName);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Broadcasts an intent that the playlist has been saved.
	 * @param p_FileName The file name to use.
	 */
	private void broadcastSaved(String p_FileName) {
		final Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, p_FileName);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Broadcasts an intent that the playlist has been expanded.
	 * @param p_Playlist The playlist that has been expanded.
	 */
	private void broadcastPlaylistExpandedIntent(Playlist p_Playlist) {
		if (p_Playlist != null) {
			final Intent intent = new Intent();
			intent.setAction(ACTION_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			setCurrentPlaylist(p_Playlist);
			intent.putExtra(EXTRA_PLAYLIST_ID, p_Playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts an intent that there has been an error (only for save, expand and
	 * unsuccessful load.)
	 * @param p_FileName The file name to use.
	 * @param p_PlaylistId The playlist ID.
	 */
	private void broadcastError(String p_FileName, String p_PlaylistId) {
		final Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		// Absent extras are simply left out, so receivers must handle a missing file name or ID.
		if (p_FileName != null) { intent.putExtra(EXTRA_FILENAME, p_FileName); }
		if (p_PlaylistId != null) { intent.putExtra(EXTRA_PLAYLIST_ID, p_PlaylistId); }
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Gets the intent action prefix used by this service. 
	 * @return The intent action prefix used by this service.
	 */
	public static String getActionPrefix() { return ACTION_PREFIX; }

}
