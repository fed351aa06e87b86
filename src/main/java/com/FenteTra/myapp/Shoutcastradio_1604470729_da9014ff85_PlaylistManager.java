/*
 * Runs playlist loading, expansion and saving as queued work on an IntentService worker thread,
 * and reports each outcome by a local broadcast. Every step records a PlaylistStatus both in a
 * volatile field and under the "STATUS" key of private SharedPreferences, which the static
 * readStatus helpers read from elsewhere. The static currentPlaylist links the actions: a
 * successful load or expand replaces it, and expand and save act on whatever it holds, so a load
 * or setCurrentPlaylist must come first. Cancel is handled on the main thread in onStartCommand,
 * which flags the loader and expander that onHandleIntent is using.
 */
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

public class Shoutcastradio_1604470729_da9014ff85_PlaylistManager extends IntentService {
	public Shoutcastradio_1604470729_da9014ff85_PlaylistManager() {
		super("Shoutcastradio_1604470729_da9014ff85_PlaylistManager");
	}

	///////////////////////////////////////////////////////////////////////
	// Static Methods
	///////////////////////////////////////////////////////////////////////

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	//*****************************************************************
	// Status Methods

	static PlaylistStatus readStatus(ContextWrapper context) {
		// Returns UNKNOWN when no status has been written yet; otherwise the stored string is an
		// enum name written by writeStatusPref, so valueOf maps it back.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(
					prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	//*****************************************************************

	static Intent createLoadIntent(Context context, String fileName) {
		Intent intent = new Intent(
				Shoutcastradio_1604470729_da9014ff85_PlaylistManager.ACTION_LOAD, null,
				context, Shoutcastradio_1604470729_da9014ff85_PlaylistManager.class);

		// These literal keys equal EXTRA_FILENAME and EXTRA_MAX_AGE_MILLISECS; a max age of 0
		// fails the maxAgeMillis > 0 test in loadPlaylist, so no staleness check is made.
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
				fileName);
		// Load the saved playlist regardless of its age.
		intent.putExtra(
				"com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", ((long)0));

		return intent;
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	///////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////

	public static final String ACTION_PREFIX_BASE = "com.FenteTra.myapp.";
	public static final String ACTION_PREFIX =
			"com.FenteTra.myapp.Shoutcastradio_1604470729_da9014ff85.PlaylistManager.";

	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	public static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

	public static final String BROADCAST_PLAYLIST_LOADED =
			BROADCAST_PREFIX + "PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED =
			BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED =
			BROADCAST_PREFIX + "PLAYLIST_SAVED";

	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

	public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

	/**
	 * Built on ACTION_PREFIX_BASE, not ACTION_PREFIX, so extra keys read
	 * "com.FenteTra.myapp.PlaylistManager.extra.NAME".
	 */
	public static final String EXTRA_PREFIX = ACTION_PREFIX_BASE + "PlaylistManager.extra.";
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

	// Prefs
	public static final String PREFS_NAME =
			"com.FenteTra.myapp.Shoutcastradio_1604470729_da9014ff85.PlaylistManager";
	public static final String PREF_STATUS = "STATUS";

	///////////////////////////////////////////////////////////////////////
	// Static Data
	///////////////////////////////////////////////////////////////////////

	private static Playlist currentPlaylist;

	///////////////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////////////

	private android.support.v4.content.LocalBroadcastManager broadcastManager;

	/**
	 * Volatile because the worker thread assigns these while onStartCommand and onDestroy read
	 * them on the main thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;
	/**
	 * Mirrors the last value given to setStatus; broadcastError and the not-loaded broadcast send
	 * its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	///////////////////////////////////////////////////////////////////////
	// Methods - In Service
	///////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// savePlaylist also stores its loader in this field, so the SAVING check keeps a save in
		// progress from being flagged cancelled when the service is destroyed.
		if(this.status != PlaylistStatus.SAVING &&
				(loader != null && (loader.isPending() || loader.isRunning()))) {
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if(expander != null) {
			if(expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
		// the loader or expander while onHandleIntent is still busy on the worker thread.
		if (intent != null) {
			String action = intent.getAction();

			if(ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if(loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				this.stopSelf();
			}
		}

		// The cancel intent is still passed on and queued; onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if(ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day.
				long maxAgeMillis = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS,
						DateUtils.DAY_IN_MILLIS);

				// A null name means the intent had no filename extra; both cases end as
				// ERROR_LOADING without touching the loader.
				if(fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
					return;
				}

				final Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
				// Cancellation wins over any result, so a playlist loaded just before a cancel is
				// dropped and reported as CANCELLED_LOADING.
				if(cancelled || (loader != null && loader.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);
				}
				else if(playlist != null) {
					if(playlist != null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Set before the broadcast so a receiver calling getCurrentPlaylist sees
						// the new playlist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				else {
					// Reached when loadPlaylist returned null, so status is STALE, NOT_FOUND or
					// ERROR_LOADING. Example: with the one-day default and a file saved two days
					// ago, receivers get STATUS "STALE".
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
			}
			else if(ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Expansion works only on the playlist left by an earlier load or
				// setCurrentPlaylist.
				Playlist playlistToExpand = currentPlaylist;

				if(playlistToExpand == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// Kept so error broadcasts can name the playlist even when expansion yields
				// nothing.
				String expandedPlaylistId = playlistToExpand.id;

				final int filesResId =
						intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId =
						intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId =
						intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId =
						intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// A missing filename extra is null, which passes this test; savePlaylist then
				// rejects null and reports ERROR_SAVING.
				final boolean saveAfterExpanding =
						(!"".equals(fileName) &&
								intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

				Playlist expandedPlaylist = null;
				if(cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistToExpand.id);
					return;
				}
				else if(playlistToExpand != null) {
					final Resources resources = getResources();
					if(resources != null) {
						expander =
								new Playlist.PlaylistExpander(playlistToExpand.id,
										playlistToExpand.title);
						if(expander != null) {
							// A missing resource id (0) makes getStringArray throw, which ends in
							// ERROR_EXPANDING below.
							try {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// The expander is built only from id and title, so the remaining
								// metadata is copied across before build.
								expander.author = playlistToExpand.author;
								expander.imageUrl = playlistToExpand.imageUrl;
								expander.description = playlistToExpand.description;
								expander.website = playlistToExpand.website;
								expandedPlaylist =
										expander.expand(files, titles, descriptions, trackTypes).build();
							}
							catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Cancelled?
				if((expander != null) && (expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, expandedPlaylistId);
				}
				else if(expandedPlaylist != null) {
					// Status becomes EXPANDED before AudioService and receivers are told; an
					// optional save then moves it on to SAVING and SAVED or ERROR_SAVING.
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedPlaylist);

					if(expandedPlaylist != null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Replacing the shared playlist makes a later ACTION_SAVE store the
						// expanded tracks.
						currentPlaylist = expandedPlaylist;
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

						broadcastManager.sendBroadcast(broadcastIntent);
					}

					if(saveAfterExpanding) {
						savePlaylist(expandedPlaylist, fileName);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, expandedPlaylistId);
				}
			}
			else if(ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// A null currentPlaylist or missing filename ends in ERROR_SAVING inside
				// savePlaylist.
				savePlaylist(currentPlaylist,
						intent.getStringExtra(EXTRA_FILENAME));
			}
			else if(ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand().
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Other Methods
	///////////////////////////////////////////////////////////////////////

	private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
		Playlist playlist = null;

		// Stored in the field so onStartCommand and onDestroy can flag it cancelled while load
		// runs.
		loader = new Playlist.PlaylistLoader();
		if(loader != null) {
			try {
				// Taken before load so time spent reading the file does not add to the age.
				long now = System.currentTimeMillis();
				loader.load(this, fileName);

				if(!loader.isCancelled() && !loader.hasFailed()) {
					boolean stale = false;
					final long age = now - loader.timestamp;
					// A negative age (timestamp ahead of the clock) also counts as stale. Example:
					// maxAgeMillis 86,400,000 and timestamp now minus 90,000,000 gives age
					// 90,000,000, which exceeds the limit, so STALE and null are returned. A limit
					// of 0 or less skips the test.
					if(((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis)))) {
						stale = true;
						setStatus(PlaylistStatus.STALE);
					}

					if(!stale) {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else {
					// A cancelled loader also lands here; onHandleIntent then overwrites this with
					// CANCELLED_LOADING.
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String fileName) {
		if(playlist != null && fileName != null && !"".equals(fileName)) {
			setStatus(PlaylistStatus.SAVING);
			// Reuses the loader field, which lets onDestroy recognise a save by the SAVING status
			// and leave it alone.
			loader = new Playlist.PlaylistLoader(playlist);
			if(loader == null) {
				return;
			}

			try {
				loader.save(this, fileName);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(fileName);
				// Success returns here; a null playlist, empty or null name or IOException all
				// fall through to the error report below.
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	///////////////////////////////////////////////////////////////////////
	// Methods - set/read status, broadcast intent etc..
	///////////////////////////////////////////////////////////////////////

	private void setStatus(PlaylistStatus status) {
		// The field is set before the preference so a broadcast sent right after setStatus carries
		// the same value.
		this.status = status;
		writeStatusPref(PREF_STATUS, status);
	}

	private void writeStatusPref(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs == null) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		if(editor == null) {
			return;
		}

		editor.putString(key, value.name());
		// commit writes synchronously, so a readStatus call made once setStatus returns sees the
		// new value.
		editor.commit();
	}

	private void broadcastSaved(String fileName) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, fileName);

		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Sends the current status field, so callers must call setStatus before this; null arguments
	 * are simply left out of the intent.
	 */
	private void broadcastError(String fileName, String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if(fileName != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
		}
		if(playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(broadcastIntent);
	}
}
