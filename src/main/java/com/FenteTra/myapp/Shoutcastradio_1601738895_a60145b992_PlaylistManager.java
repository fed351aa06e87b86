package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.FenteTra.myapp.Playlist.PlaylistExpander;
import com.FenteTra.myapp.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs load, expand and save one after another on a single worker thread; a cancel request skips
 * the queue through onStartCommand.
 */
public class Shoutcastradio_1601738895_a60145b992_PlaylistManager extends IntentService {
	// Actions this service can be called to perform
	private static final String ACTION_PREFIX            =
		"com.FenteTra.myapp.Shoutcastradio_1601738895_a60145b992.PlaylistManager.";
	private static final String ACTION_LOAD              =
		ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND            =
		ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL            =
		ACTION_PREFIX + "action.CANCEL";
	private static final String ACTION_SAVE              =
		ACTION_PREFIX + "action.SAVE";
	
	
	// Intent BROADCAST action strings
	public static final String PLAYLIST_NOT_LOADED =
		ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String PLAYLIST_LOADED =
		ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String PLAYLIST_EXPANDED =
		ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String PLAYLIST_SAVED =
		ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String ERROR =
		ACTION_PREFIX + "broadcast.ERROR";
	
	// Intent BROADCAST extra strings
	public static final String EXTRA_FILENAME      =
		"com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_STATUS        =
		"com.FenteTra.myapp.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID        =
		"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
	
	// Intent extra strings
	public static final String EXTRA_MAX_AGE_MILLISECS     =
		"com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING  =
		"com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_FILES_RES_ID          =
		"com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID         =
		"com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID   =
		"com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID    =
		"com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	public static final String STATUS_KEY = "STATUS";
	
	/** The most recently loaded or expanded playlist, shared through a static
	 *  since clients don't get a reference to the service itself.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * The status is also written to shared preferences, so clients can read it without a reference
	 * to the service.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistLoader playlistTask;
	private volatile PlaylistExpander expandTask;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Set only by a cancel request; it is never cleared in the shown code.
	 */
	private volatile boolean cancelled;
	
	public Shoutcastradio_1601738895_a60145b992_PlaylistManager() {
		super("Shoutcastradio_1601738895_a60145b992_PlaylistManager");
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * This {@link Context} lifecycle method is invoked when the service is first created.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	/**
	 * This {@link Context} lifecycle method is invoked just before the service gets destroyed.
	 * Stops any loading or expanding that is still going on.
	 * <p>
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// A task that is saving is not cancelled, so a write in progress can finish.
		if ((status != PlaylistStatus.SAVING) && (playlistTask != null) &&
			(playlistTask.isPending() || playlistTask.isRunning()))
		{
			// "cancel" loading task by overriding its state.
			playlistTask.state = PlaylistLoader.LoadState.CANCELLED;
		}
		if ((expandTask != null) && (expandTask.isPending() || expandTask.isRunning())) {
			expandTask.cancel();
		}

		super.onDestroy();
	}

	/**
	 * The {@link Context} lifecycle method is invoked when someone calls <code>startService</code>.
	 * An {@link Intent} with the {@link #ACTION_CANCEL} action is handled here right away,
	 * instead of waiting in the queue for {@link #onHandleIntent(Intent)}.
	 */
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		if (i != null) {
	        final String action = i.getAction();
	        if (ACTION_CANCEL.equals(action)) {
	            // This flag is read by the worker thread at its next check; the running task's
	            // state is also changed so the task can stop early.
	            cancelled = true;
	            if (playlistTask != null) {
				// "cancel" loading task by overriding its state.
					playlistTask.state = PlaylistLoader.LoadState.CANCELLED;
	            }
	            if (expandTask != null) {
	            	expandTask.cancel();
	            }
	            stopSelf();
	        }
		}
		// The super call still queues the cancel intent, and onHandleIntent ignores it.
		return super.onStartCommand(i, flags, startId);
	}
	
	/**
	 * Loads, expands or saves the playlist on the service's worker thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			Playlist playlist = null;
			String filenameStr = null;
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				// Synchronously load the playlist.
				filenameStr = intent.getStringExtra(EXTRA_FILENAME);
				// The default is one day, 24 * 60 * 60 * 1000 = 86400000 ms.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				if ((filenameStr == null) || "".equals(filenameStr)) {
					// Can't proceed!
					setStatus(PlaylistStatus.ERROR_LOADING);
					// filenameStr may be null here, and then the broadcast has no filename extra.
					broadcastError(filenameStr, null);
					return;
				}

				// Returns null if unable to load the playlist or if it's too old.
				playlist = loadPlaylist(filenameStr, maxAgeMillisecs);

				// Stop here if loading was cancelled.
				if (cancelled ||
					 ((playlistTask != null) && playlistTask.isCancelled()) ||
					 ((expandTask != null) && expandTask.isCancelled()))
				{
					// The cancel checks come after the load, so a cancelled load is reported as
					// cancelled even if a playlist was read.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filenameStr, null);
					return;
				}
				
				if (playlist != null) {
					// Broadcast that playlist was loaded.
					if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The shared playlist is replaced just before the broadcast, so receivers
						// can read it through getCurrentPlaylist.
						setCurrentPlaylist(playlist);
						broadcastIntent.putExtra(EXTRA_FILENAME, filenameStr);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				} else {
					// Broadcast that we couldn't find/load the playlist.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The status holds the reason for the failure, such as NOT_FOUND, STALE or
					// ERROR_LOADING, as set by loadPlaylist.
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filenameStr);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
				return;
		    } else if (ACTION_EXPAND.equals(action)) {
		    	setStatus(PlaylistStatus.EXPANDING);
		    	
		    	// Expanding works only on a playlist already loaded into the static field.
		    	Playlist sourcePlaylist = currentPlaylist;
		    	String playlistId = null;
		    	boolean saveAfterExpanding = false;
				// Playlist must already be loaded, or we can't expand it!
				if (sourcePlaylist != null) {
					playlistId = sourcePlaylist.id;
					// Every resource ID defaults to 0 when the extra is missing, and that value is
					// passed straight to getStringArray, which throws: ERROR_EXPANDING below.
					int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filenameStr = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename still passes this check, but savePlaylist rejects it later
					// and broadcasts a save error.
					saveAfterExpanding = (!"".equals(filenameStr)) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.id);
						return;
					} else if (sourcePlaylist != null) {
						// Expand the playlist from the resource arrays
						Resources resources = getResources();
						if (resources != null) {
							expandTask = new PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
							if (expandTask != null) {
								try {
									String[] fileItems = resources.getStringArray(filesResourceId);
									String[] titles = resources.getStringArray(titlesResourceId);
									String[] descriptions = resources.getStringArray(descriptionsResourceId);
									String[] trackTypes = resources.getStringArray(trackTypesResourceId);
									// Load metadata into PlaylistExpander
									expandTask.version      = sourcePlaylist.version;
									expandTask.modifiedTime = sourcePlaylist.modifiedTime;
									expandTask.createdTime = sourcePlaylist.createdTime;
									expandTask.description        = sourcePlaylist.description;
									playlist = expandTask.expand(fileItems, titles, descriptions, trackTypes).build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					// Can't proceed!
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				
				if ((expandTask != null) && expandTask.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				
				if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(playlist);
					if (playlist != null) {
						// Broadcast that the playlist was expanded.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The expanded playlist replaces the source as the current playlist.
						setCurrentPlaylist(playlist);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
					
					if (saveAfterExpanding) {
						// Synchronously save playlist (expanded)
						savePlaylist(playlist, filenameStr);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
				return;
		    } else if (ACTION_SAVE.equals(action)) {
		    	setStatus(PlaylistStatus.SAVING);
				
				String filename = intent.getStringExtra(EXTRA_FILENAME);

				// Synchronously save the playlist.
				savePlaylist(currentPlaylist, filename);
		    } else if (ACTION_CANCEL.equals(action)) {
		    	// Cancelling is handled in onStartCommand(), so do nothing.
		    }
		}
	}
	
	/**
	 * Attempts to find and load a playlist file (filenameStr).
	 * <p>
	 * @param filenameStr
	 *            path/filename of local playlist to load.
	 * @param maxAgeMillisecs
	 *            Maximum accepted age of the loaded playlist; 0 or less accepts
	 *            a playlist of any age.
	 * @return the playlist, or null if it couldn't be loaded or is too old.
	 */
	private Playlist loadPlaylist(String filenameStr, long maxAgeMillisecs) {
		playlistTask  = new PlaylistLoader();
		Playlist     playlist = null;
		if (playlistTask != null) {
			try {
				// Synchronously load the playlist (since we're already inside of a thread)
				long timeNow = System.currentTimeMillis();
				playlistTask.load(this, filenameStr);
				if (playlistTask.isCancelled() || playlistTask.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					return null;
				}
				// Accept the playlist if no max age was given, or if it isn't older than that.
				long playlistAge = timeNow - playlistTask.timestamp;
				// Example with a max age of 86400000: a file stamped 3600000 ms ago is accepted,
				// one stamped 90000000 ms ago is stale. A negative age, where the timestamp is
				// later than now, is also treated as stale.
				if ((maxAgeMillisecs <= 0L) ||
					((playlistAge >= 0L) && (playlistAge <= maxAgeMillisecs)))
				{
					// The playlist is built only when it is accepted, so a stale load returns
					// null.
					playlist = playlistTask.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				} else {
					// Fall through to here if the age we're looking for is > 0 and
					// and it's too old.
					setStatus(PlaylistStatus.STALE);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Attempts to save a playlist to a file so that you can reload/update it.
	 * <p>
	 * @param playlist
	 * @param filenameStr
	 */
	private void savePlaylist(Playlist playlist, String filenameStr) {
		if ((playlist != null) && (filenameStr != null) && !"".equals(filenameStr)) {
			setStatus(PlaylistStatus.SAVING);
			// Saving replaces playlistTask, so a cancel that comes in later changes the state of
			// the save task.
			playlistTask = new PlaylistLoader(playlist);
			if (playlistTask == null) {
				return;
			}
			try {
				playlistTask.save(this, filenameStr);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filenameStr);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached when the input is invalid or the write throws.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filenameStr, null);
	}
	
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// The status is written with commit, which blocks until it is stored, so readStatus sees
		// it right away.
		storeStatus(STATUS_KEY, status);
	}
	
	private void storeStatus(String key, PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(
			"com.FenteTra.myapp.Shoutcastradio_1601738895_a60145b992.PlaylistManager",
			Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * This is a static accessor method called by clients to determine the status of
	 * the loader.  This allows them to enable/disable buttons, show dialogs, etc.
	 * <p>
	 * @param context  Context used to read the stored status.
	 * @return the most recent status of the PlaylistManager.
	 */
    static PlaylistStatus readStatus(ContextWrapper context) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences preferences = context.getSharedPreferences(
    		"com.FenteTra.myapp.Shoutcastradio_1601738895_a60145b992.PlaylistManager",
    		Context.MODE_PRIVATE);
    	if (preferences != null) {
    		if (preferences.contains(STATUS_KEY)) {
	    		// valueOf throws if the stored name is not a constant of PlaylistStatus.
	    		String statusStr = preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
	    		status = PlaylistStatus.valueOf(statusStr);
    		}
    	}
		return status;
	}

    /**
	 * This is a static accessor method called by clients to determine whether
	 * expansion is running.
	 * <p>
	 * @param context  Context used to read the stored status.
	 * @return true if expanding is still in progress or false otherwise
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * This is a static accessor method called by clients to determine whether
	 * loading or expanding is running.
	 * <p>
	 * @param context  Context used to read the stored status.
	 * @return true if loading or expanding is still in progress or false otherwise
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.LOADING) ||
				(status == PlaylistStatus.EXPANDING));
	}


	/**
	 * This is a static accessor method called by clients to determine whether
	 * saving or expanding is running.
	 * <p>
	 * @param context  Context used to read the stored status.
	 * @return true if saving or expanding is still in progress or false otherwise
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.SAVING) ||
				(status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Build a LOAD intent that can be used to start the service.
	 * <p>
	 * @return a LOAD intent
	 */
	static Intent createLoadIntent(Context ctx, String filenameStr) {
		final Intent intent = new Intent(ACTION_LOAD, null, ctx, Shoutcastradio_1601738895_a60145b992_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filenameStr);
    	// A max age of 0 accepts the locally cached playlist regardless of its age.
    	intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	private void broadcastSaved(String filename) {
		// Broadcast that the playlist was saved.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void broadcastError(String filename, String playlistId) {
		// Broadcast an ERROR to the main or calling activity
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status sent is the one set just before this call, so callers must call setStatus
		// first.
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
}
