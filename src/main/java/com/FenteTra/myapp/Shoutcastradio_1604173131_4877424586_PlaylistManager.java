/*
 * Loads a playlist from a named file, builds an expanded playlist from four string-array
 * resources, and saves a playlist to a file, reporting each outcome through local broadcasts.
 * CANCEL is handled in onStartCommand on the main thread, while LOAD, EXPAND and SAVE run one at a
 * time in onHandleIntent on the worker thread. Every status change goes to a volatile field and to
 * SharedPreferences, so other components can query it through readStatus and its helpers. A loaded
 * or expanded playlist is kept in a static field that EXPAND and SAVE read, so EXPAND needs an
 * earlier successful LOAD or a setCurrentPlaylist call.
 */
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

public class Shoutcastradio_1604173131_4877424586_PlaylistManager extends IntentService {
	private static final String ACTION_LOAD = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";
	private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * 24 * 60 * 60 * 1000 milliseconds, used as the maximum age when a LOAD intent carries no
	 * max-age extra.
	 */
	private static final long MAX_AGE_ONE_DAY_MILLISECS = 86400000L;

	private LocalBroadcastManager broadcaster;
	/**
	 * Static, so the playlist outlives this service instance, which IntentService stops once its
	 * queue is empty.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Written on the worker thread and read on the main thread in onDestroy, hence volatile.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// needed so that we can stop loading the playlist (if in progress)
	// in onDestroy()
	private volatile Playlist.PlaylistLoader loader;
	// needed so that we can stop expanding the playlist (if in progress) in
	// onDestroy()
	private volatile Playlist.PlaylistExpander expander;
	// volatile so that all threads that access this variable will see the same
	// updated value
	private volatile boolean cancelled;

	public Shoutcastradio_1604173131_4877424586_PlaylistManager() {
		super("Shoutcastradio_1604173131_4877424586_PlaylistManager");
	}

	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Shoutcastradio_1604173131_4877424586_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Matches the start of every ACTION_ and BROADCAST_ constant, but not the EXTRA_ keys, which
	 * use a shorter prefix.
	 */
	public static String getActionPrefix() {
		return "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586" + ".PlaylistManager.";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast goes through this process-local manager, so only receivers registered
		// with LocalBroadcastManager see the results.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While saving, the loader field holds the saving loader (see savePlaylist), so it is left
		// alone here; an expander is cancelled in any status.
		if (status != PlaylistStatus.SAVING
			// stop loading playlist
			&& this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
			this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so CANCEL can stop a LOAD or EXPAND
		// that is still running in onHandleIntent. The CANCEL intent is still passed to super, and
		// onHandleIntent matches no action for it. Once set, the cancelled flag stays true for the
		// life of this service instance.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				if (this.loader != null) {
					this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String fromFilename = intent.getStringExtra(EXTRA_FILENAME);
				// createLoadIntent passes 0 here, which turns the age check in loadPlaylist off.
				final long maxAgeMilliSeconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, /* default= */MAX_AGE_ONE_DAY_MILLISECS);
				// A null filename gives an ERROR broadcast with no filename extra, because
				// broadcastError skips null values.
				if (fromFilename == null || "".equals(fromFilename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fromFilename, /* playlistId= */null);
					return;
				}

				final Playlist p = loadPlaylist(fromFilename, maxAgeMilliSeconds);

				// Cancellation is checked only after loadPlaylist returns, so a load cancelled
				// late reports CANCELLED_LOADING even if a playlist was read.
				if (cancelled || this.loader != null && this.loader.isCancelled() || this.expander != null && this.expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fromFilename, /* playlistId= */null);
				} else {
					// The status set by loadPlaylist (STALE, NOT_FOUND or ERROR_LOADING) goes into
					// the broadcast, so receivers can tell why nothing was loaded.
					if (p == null) {
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
						notLoadedIntent.putExtra(EXTRA_FILENAME, fromFilename);
						broadcaster.sendBroadcast(notLoadedIntent);
					} else {
						if (p != null) {
							Intent loadedIntent = new Intent();
							loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Storing the playlist in the static field is what lets a later EXPAND
							// or SAVE find it.
							currentPlaylist = p;
							loadedIntent.putExtra(EXTRA_FILENAME, fromFilename);
							loadedIntent.putExtra(EXTRA_PLAYLIST_ID, p.id);
							broadcaster.sendBroadcast(loadedIntent);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// This local shadows the static field of the same name; the static field is
				// written back explicitly further down.
				final Playlist currentPlaylist = getCurrentPlaylist();
				String playlistId = null;
				Playlist expandedPlaylist = null;
				boolean savePlaylist = false;
				String saveFilename = null;
				if (currentPlaylist != null) {
					playlistId = currentPlaylist.id;
					// if we don't specify one of the 4 possible resource Ids
					// containing the track list, the default value is 0
					// which should not be a valid resource ID
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					saveFilename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, so savePlaylist can end up true with a
					// null name. savePlaylist then reports ERROR_SAVING.
					if (!"".equals(saveFilename)) {
						savePlaylist = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, /* defaultValue= */false);
					}

					// A cancel that arrived before expansion started skips all the resource reads.
					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(/* savePlaylistFilename= */null, playlistId);
						return;
					} else if (currentPlaylist != null) {
						Resources r = getResources();
						if (r != null) {
							// Assigned to the field so that CANCEL or onDestroy can cancel it
							// mid-expansion. Its metadata is copied from the current playlist, and
							// the tracks come from the resources.
							expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
							if (expander != null) {
								// With a missing extra the id is 0, and getStringArray throws
								// Resources.NotFoundException, which ends in ERROR_EXPANDING below.
								try {
									String[] files = r.getStringArray(filesResId);
									String[] titles = r.getStringArray(titlesResId);
									String[] descriptions = r.getStringArray(descriptionsResId);
									String[] trackTypes = r.getStringArray(trackTypesResId);
									expander.description = currentPlaylist.description;
									expander.imageUrl = currentPlaylist.imageUrl;
									expander.category = currentPlaylist.category;
									expander.website = currentPlaylist.website;
									expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// The expander's own cancel state is checked before its result, so a cancelled
					// expansion is reported as cancelled even when it produced a playlist.
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(/* savePlaylistFilename= */null, playlistId);
					} else {
						// The result is null when any of the four resource ids was missing or not
						// found.
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService is told about the new playlist before the EXPANDED
							// broadcast goes out.
							AudioService.onPlaylistExpanded(expandedPlaylist);
							Playlist p = expandedPlaylist;
							if (p != null) {
								Intent expandedIntent = new Intent();
								expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								Shoutcastradio_1604173131_4877424586_PlaylistManager.currentPlaylist = p;
								expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
								broadcaster.sendBroadcast(expandedIntent);
							}
							// Saving comes after the EXPANDED broadcast, so the status moves on to
							// SAVING and then to SAVED or ERROR_SAVING.
							if (savePlaylist) {
								savePlaylist(expandedPlaylist, saveFilename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(/* savePlaylistFilename= */null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(/* savePlaylistFilename= */null, playlistId);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// With no current playlist or no filename, savePlaylist reports ERROR_SAVING.
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			}
		}
	}

	/**
	 * Returns a playlist only when the load was neither cancelled nor failed and its timestamp is
	 * within range; otherwise it returns null and the status says why.
	 */
	private Playlist loadPlaylist(String fromFilename, long maxAgeMilliSeconds) {
		Playlist p = null;
		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null) {
			try {
				// The time is taken before loading, so the age is measured from when the request
				// started.
				final long now = System.currentTimeMillis();

				this.loader.load(this, fromFilename);
				if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
					final long age = now - this.loader.timestamp;
					// For example, with a limit of 86400000, a timestamp 2 hours old gives an age
					// of 7200000, which is FRESH. One 25 hours old is STALE, and so is a timestamp
					// in the future, where the age is negative. A limit of 0 or less accepts any
					// age.
					if (maxAgeMilliSeconds <= 0L || age >= 0L && age <= maxAgeMilliSeconds) {
						p = this.loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(p);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (java.io.FileNotFoundException fne) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (java.io.IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return p;
	}

	private void savePlaylist(Playlist currentPlaylist, String savePlaylistFilename) {
		if (currentPlaylist == null || savePlaylistFilename == null || "".equals(savePlaylistFilename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(savePlaylistFilename, /* playlistId= */null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			Playlist savedPlaylist = currentPlaylist;
			// The loader field is reused for the saving loader, which is why onDestroy checks for
			// SAVING before cancelling it.
			this.loader = new Playlist.PlaylistLoader(savedPlaylist);
			if (this.loader == null)
				return;
			try {
				this.loader.save(this, savePlaylistFilename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(savePlaylistFilename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only when save threw, because the success path returns early.
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(savePlaylistFilename, /* playlistId= */null);
		}
	}

	/**
	 * The field and the stored preference are always updated together. commit() writes
	 * synchronously, so a readStatus in another component sees the new value at once.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		storeStatus(/* key= */"STATUS", status);
	}

	private void storeStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	static PlaylistStatus readStatus(ContextWrapper ctx) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The status persists across process restarts, so this can return one left by an earlier
		// run.
		if (prefs != null && prefs.contains(/* key= */"STATUS")) {
			// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
			// constant name.
			status = PlaylistStatus.valueOf(prefs.getString(/* key= */"STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper ctx) {
		return readStatus(ctx) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = readStatus(ctx);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = readStatus(ctx);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static Intent createLoadIntent(Context ctx, String playlist) {
		Intent loadIntent = new Intent(ACTION_LOAD, /* uri= */null, ctx, Shoutcastradio_1604173131_4877424586_PlaylistManager.class);
		loadIntent.putExtra(Shoutcastradio_1604173131_4877424586_PlaylistManager.EXTRA_FILENAME, playlist);
		// A max age of 0 makes loadPlaylist accept the file regardless of how old its timestamp
		// is.
		loadIntent.putExtra(Shoutcastradio_1604173131_4877424586_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return loadIntent;
	}

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	/**
	 * The same preferences file is written by storeStatus and read by readStatus, under the key
	 * "STATUS".
	 */
	private static final String PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604173131_4877424586.PlaylistManager";

	/**
	 * The status is always included. The filename and playlist id are added only when non-null, so
	 * receivers must handle their absence.
	 */
	private void broadcastError(String savePlaylistFilename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, this.status.name());
		if (savePlaylistFilename != null) {
			intent.putExtra(EXTRA_FILENAME, savePlaylistFilename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(intent);
	}

}
