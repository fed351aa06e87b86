/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome to in-process receivers through LocalBroadcastManager. Every
 * step records a PlaylistStatus twice: in a volatile field and in private SharedPreferences. The
 * preferences copy lets the static query methods read progress from any ContextWrapper without a
 * service instance. A loaded or expanded playlist is kept in a static field that later EXPAND and
 * SAVE requests work on, so EXPAND needs a prior LOAD or setCurrentPlaylist call. CANCEL is
 * handled on the main thread in onStartCommand, which flags the running loader or expander while
 * the worker is still busy.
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

public class Shoutcastradio_1604475418_19a7d7696a_PlaylistManager extends IntentService {

/**
 * Reads the status persisted by writeStatus and returns UNKNOWN when the key has never been
 * written. Only name() values are stored, so valueOf maps them back to constants.
 */
static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
	PlaylistStatus status = PlaylistStatus.UNKNOWN;
	SharedPreferences prefs = contextWrapper.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager", Context.MODE_PRIVATE);
	if (prefs != null) {
		String key = "STATUS";
		if (prefs.contains(key)) {
			status = PlaylistStatus.valueOf(prefs.getString(key, PlaylistStatus.UNKNOWN.name()));
		}
	}
	return status;
}

static boolean isExpanding(ContextWrapper contextWrapper) {
	return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
}

/**
 * EXPANDING counts as loading here. isBusy below counts SAVING and EXPANDING but not LOADING, so a
 * LOAD in progress gives isLoading true and isBusy false.
 */
static boolean isLoading(ContextWrapper contextWrapper) {
	PlaylistStatus status = getStatus(contextWrapper);
	return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
}

static boolean isBusy(ContextWrapper contextWrapper) {
	PlaylistStatus status = getStatus(contextWrapper);
	return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
}

/**
 * The intent is explicit: context plus this class name the component, so only this service
 * receives the LOAD action.
 */
static Intent createLoadIntent(Context context, String fileName) {
	Intent intent = new Intent("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1604475418_19a7d7696a_PlaylistManager.class);
	intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
	// A maximum age of zero means the saved playlist is never considered stale.
	intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
	return intent;
}

/**
 * Action and broadcast names all begin with this prefix; for example, appending "broadcast.ERROR"
 * gives the error broadcast action.
 */
public static String getActionPrefix() {
    return "com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.";
}

/**
 * Static, so it outlives a single service instance. It is replaced after a successful LOAD or
 * EXPAND and read by later EXPAND and SAVE requests.
 */
private static Playlist currentPlaylist;

static void setCurrentPlaylist(Playlist playlist) {
	currentPlaylist = playlist;
}

static Playlist getCurrentPlaylist() {
	return currentPlaylist;
}

private LocalBroadcastManager broadcastManager;
/**
 * Volatile fields: the main thread reads them in onStartCommand and onDestroy while the worker
 * thread writes them in onHandleIntent.
 */
private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
private volatile Playlist.PlaylistLoader loader;
private volatile Playlist.PlaylistExpander expander;
/**
 * Set by CANCEL and not reset afterwards, so it stays true for the life of this instance.
 */
private volatile boolean cancelled;

public Shoutcastradio_1604475418_19a7d7696a_PlaylistManager() {
	// The name passed to super names the worker thread.
	super("Shoutcastradio_1604475418_19a7d7696a_PlaylistManager");
}

/*
 * (non-Javadoc)
 * 
 * @see android.app.Service#onCreate()
 */
@Override
public void onCreate() {
	super.onCreate();
	// onCreate runs before any intent is handled, so broadcastManager is set before the broadcast
	// methods use it.
	broadcastManager = LocalBroadcastManager.getInstance(this);
}

/*
 * (non-Javadoc)
 * 
 * @see android.app.Service#onDestroy()
 */
@Override
public void onDestroy() {
	// A save in progress is allowed to finish; loading and expanding are stopped.
	if (status != PlaylistStatus.SAVING) {
		// savePlaylist also stores its saver in loader, which is why the SAVING check keeps a save
		// from being cancelled. The local copy makes the check and the write use the same object
		// even if the worker replaces the field.
		Playlist.PlaylistLoader loader = this.loader;
		if (loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
	}
	if (expander != null && (expander.isPending() || expander.isRunning())) {
		expander.cancel();
	}
	super.onDestroy();
}

/*
 * (non-Javadoc)
 * 
 * @see android.app.IntentService#onStartCommand(android.content.Intent, int,
 * int)
 */
@Override
public int onStartCommand(Intent intent, int flags, int startId) {
	if (intent != null) {
		String action = intent.getAction();
		// CANCEL is caught here because onHandleIntent may be busy with earlier work. The intent
		// is still passed to super, queued, and later reaches the empty CANCEL branch in
		// onHandleIntent.
		if ("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.action.CANCEL".equals(action)) {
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
	return super.onStartCommand(intent, flags, startId);
}

/*
 * (non-Javadoc)
 * 
 * @see
 * android.app.IntentService#onHandleIntent(android.content.Intent)
 */
@Override
protected void onHandleIntent(Intent intent) {
	if (intent != null) {
		final String action = intent.getAction();
		if ("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.action.LOAD".equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			String fileName = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
			// By default a saved playlist older than one day is stale.
			long maxAgeMillis = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
			// A missing or empty file name ends as ERROR_LOADING, with the error broadcast
			// carrying no file name when it is null.
			if (fileName != null && !"".equals(fileName)) {
				Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
				// Cancellation can come from the CANCEL flag, the loader or the expander; any one
				// of them turns a finished load into CANCELLED_LOADING.
				if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
					Intent broadcast;
					if (playlist != null) {
						if (playlist != null) {
							broadcast = new Intent();
							broadcast.setAction("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
							broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							broadcastManager.sendBroadcast(broadcast);
						}
					} else {
						// status holds whatever loadPlaylist last set, such as STALE, NOT_FOUND or
						// ERROR_LOADING, so receivers learn why nothing was loaded.
						broadcast = new Intent();
						broadcast.setAction("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
						broadcastManager.sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(fileName, null);
			}
		} else if ("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.action.EXPAND".equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = currentPlaylist;
			if (playlist != null) {
				// The id is kept so error broadcasts name the playlist as it was before expansion.
				String originalPlaylistId = playlist.id;
				Playlist expandedPlaylist;
				String saveFileName;
				boolean saveAfterExpanding;
				// Resource ids default to 0, which is not a valid id, so getStringArray throws
				// when an extra is missing, and the expansion ends in ERROR_EXPANDING.
				final int filesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
				final int titlesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
				final int descriptionsResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				final int trackTypesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				saveFileName = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// A null file name passes the empty-string test; if SAVE_AFTER_EXPANDING is true,
				// savePlaylist then rejects it and reports ERROR_SAVING.
				saveAfterExpanding = !"".equals(saveFileName) && intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				// Cancellation is checked before any resource lookup, so a cancelled request does
				// no work.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				} else if (playlist != null) {
					Resources res = getResources();
					if (res != null) {
						// The expander is stored in the field so CANCEL and onDestroy can reach
						// it, and it copies the source playlist's metadata before expanding.
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
						if (expander != null) {
							try {
								// If any of the four arrays is missing, NotFoundException leaves
								// expandedPlaylist null, which leads to ERROR_EXPANDING below.
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								expander.description = playlist.description;
								expander.author = playlist.author;
								expander.imageUrl = playlist.imageUrl;
								expander.category = playlist.category;
								expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
								expandedPlaylist = null;
							}
						} else {
							expandedPlaylist = null;
						}
					} else {
						expandedPlaylist = null;
					}
				} else {
					expandedPlaylist = null;
				}
				// Cancellation takes priority over the result, even when expansion produced a
				// playlist.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, originalPlaylistId);
				} else {
					if (expandedPlaylist != null) {
						// AudioService is told before the broadcast, and currentPlaylist is
						// replaced, so a later SAVE writes the expanded playlist.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
						if (expandedPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							broadcastManager.sendBroadcast(broadcast);
						}
						// Saving runs after the EXPANDED broadcast and moves the status on to
						// SAVING, then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, saveFileName);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, originalPlaylistId);
					}
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			}
		} else if ("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.action.SAVE".equals(action)) {
			// savePlaylist also reports ERROR_SAVING when no playlist is current.
			setStatus(PlaylistStatus.SAVING);
			String fileName = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
			savePlaylist(currentPlaylist, fileName);
		} else if ("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.action.CANCEL".equals(action)) {}
	}
}

/**
 * The start time is taken before the load, so load time is not counted in the age. Example with
 * the default one day (86,400,000 ms): a file written 2 hours ago (age 7,200,000) is FRESH; one
 * written 25 hours ago is STALE. A timestamp in the future gives a negative age and is STALE
 * unless maxAgeMillis is 0 or less, which accepts any age.
 */
private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
	Playlist playlist = null;
	loader = new Playlist.PlaylistLoader();
	if (loader != null) {
		try {
			final long nowMillis = System.currentTimeMillis();
			loader.load(this, fileName);
			// A cancelled load is reported here as ERROR_LOADING; onHandleIntent then sees the
			// cancelled loader and overrides it with CANCELLED_LOADING.
			if (!loader.isCancelled() && !loader.hasFailed()) {
				final long lastModifiedMillis = loader.timestamp;
				final long ageMillis = nowMillis - lastModifiedMillis;
				if (maxAgeMillis <= 0 || (ageMillis >= 0 && ageMillis <= maxAgeMillis)) {
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				} else {
					setStatus(PlaylistStatus.STALE);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_LOADING);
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
 * A null playlist or a null or empty file name skips saving and falls through to the ERROR_SAVING
 * report.
 */
private void savePlaylist(Playlist playlist, String fileName) {
	if (playlist != null && fileName != null && !"".equals(fileName)) {
		setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) {
			return;
		}
		try {
			loader.save(this, fileName);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(fileName);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// Also reached when save throws IOException.
	setStatus(PlaylistStatus.ERROR_SAVING);
	broadcastError(fileName, null);
}

/**
 * The field serves this instance's broadcasts; the preferences copy serves the static getters.
 */
private void setStatus(PlaylistStatus status) {
	this.status = status;
	writeStatus("STATUS", status);
}

private void writeStatus(String key, PlaylistStatus status) {
	SharedPreferences prefs = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager", Context.MODE_PRIVATE);
	if (prefs != null) {
		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			editor.putString(key, status.name());
			// commit writes synchronously, so getStatus sees the new value as soon as setStatus
			// returns.
			editor.commit();
		}
	}
}

private void broadcastSaved(String fileName) {
	Intent broadcast = new Intent();
	broadcast.setAction("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.broadcast.PLAYLIST_SAVED");
	broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
	broadcastManager.sendBroadcast(broadcast);
}

/**
 * The STATUS extra reads the current field, so callers run setStatus before this. File name and
 * playlist id are added only when non-null.
 */
private void broadcastError(String fileName, String playlistId) {
	Intent broadcast = new Intent();
	broadcast.setAction("com.FenteTra.myapp.Shoutcastradio_1604475418_19a7d7696a.PlaylistManager.broadcast.ERROR");
	broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
	if (fileName != null) {
		broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
	}
	if (playlistId != null) {
		broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlistId);
	}
	broadcastManager.sendBroadcast(broadcast);
}

}
