/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, one intent at a
 * time, and reports each outcome as a local broadcast. Every step records a PlaylistStatus both in
 * a field and in SharedPreferences, so other components can poll progress through the static
 * readers. A cancel request is caught on the main thread in onStartCommand and acts on whichever
 * loader or expander the worker is using. The static currentPlaylist is replaced when a load or
 * expansion succeeds, and it is the input for later EXPAND and SAVE requests.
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

import com.FenteTra.myapp.Playlist.PlaylistExpander;
import com.FenteTra.myapp.Playlist.PlaylistLoader;
import com.FenteTra.myapp.Playlist.PlaylistLoader.LoadState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * PlaylistManager handles the background loading, expanding and saving of playlists.
 */
public class Shoutcastradio_1604176821_5578c71260_PlaylistManager extends IntentService
{
	// action prefix
	private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604176821_5578c71260.PlaylistManager.";

	/**
	 * Every action and broadcast string starts with this prefix, so receivers can match any of
	 * them by prefix.
	 */
	public static String getActionPrefix()
	{
		return ACTION_PREFIX;
	}

	// intent actions used by this class
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	
	// broadcast constants for intents we broadcast
	private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	
	// extras common to LOAD, EXPAND and SAVE
	private static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
	// LOAD only
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
	// EXPAND only
	private static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	// broadcast only
	private static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
	// EXPAND only
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	// broadcast only
	private static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

	// SharedPreferences file and key
	private static final String PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604176821_5578c71260.PlaylistManager";
	private static final String PREFS_KEY_STATUS = "STATUS";

	// the loader/expander
	private volatile PlaylistLoader loader;
	/**
	 * Volatile because these fields are written on the worker thread in onHandleIntent and read on
	 * the main thread in onStartCommand and onDestroy.
	 */
	private volatile PlaylistExpander expander;
	
	// has this load/expand operation been cancelled?
	private volatile boolean cancelled;
	
	// status of current operation
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	// broadcast manager
	private LocalBroadcastManager broadcastManager;

	// current playlist, shared across the app
	private static Playlist currentPlaylist;
	/**
	 * Shared across the whole process; the loaded and expanded broadcast helpers set it, and
	 * EXPAND and SAVE read it.
	 */
	static void setCurrentPlaylist(Playlist p) { currentPlaylist = p; }
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	
	public Shoutcastradio_1604176821_5578c71260_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super(Shoutcastradio_1604176821_5578c71260_PlaylistManager.class.getSimpleName());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Every broadcast helper uses this manager, and onCreate runs before any intent is
		// handled.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy()
	{
		// A loader is only marked cancelled when the status is not SAVING, so a save that is still
		// running is left alone when the service stops.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isLoading() || loader.isSaving()))
		{
			loader.state = LoadState.CANCELLED;
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Cancel has to be handled here on the main thread, because the worker runs queued intents
		// in order and would reach a queued cancel only after the current job ends; the intent is
		// still passed to super, and the worker ignores it.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
		{
			// The LOAD and EXPAND branches check this flag to report a cancelled state instead of
			// a result.
			cancelled = true;
			
			if (loader != null)
			{
				loader.state = LoadState.CANCELLED;
			}
			
			if (expander != null)
			{
				expander.cancel();
			}
			
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// With no extra the limit is one day; createLoadIntent passes 0, which turns off
				// the age check in loadPlaylist.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				// A null filename gives an error broadcast with no filename extra, because
				// broadcastError leaves out null values.
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked only after loadPlaylist returns, so a cancelled load
					// reports CANCELLED_LOADING even if a playlist was read.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						broadcastPlaylistLoaded(filename, playlist);
					}
					else
					{
						// A null result here means STALE, NOT_FOUND or ERROR_LOADING; the
						// not-loaded broadcast carries that status so receivers can tell which.
						broadcastPlaylistNotLoaded(filename);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// Takes one snapshot, so a change to currentPlaylist during expansion doesn't
				// affect this request.
				final Playlist source = currentPlaylist;
				Playlist expanded;
				String id = null;
				if (source != null)
				{
					id = source.id;
					// The resource IDs default to 0, so callers must supply all four for the
					// getStringArray calls below to resolve; else it ends in ERROR_EXPANDING.
					final int files = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, but savePlaylist then rejects it with
					// ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					// Checked before any work starts, so a cancel that arrived earlier ends the
					// request at once.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
						return;
					}
					else if (source != null)
					{
						final Resources resources = getResources();
						if (resources != null)
						{
							// Kept in the field so onStartCommand and onDestroy can cancel it
							// while it runs.
							expander = new PlaylistExpander(source.id, source.title);
							if (expander != null)
							{
								try
								{
									// A failed lookup of any of the four arrays throws
									// NotFoundException; the catch below turns that into a null
									// result and ERROR_EXPANDING.
									final String[] f = resources.getStringArray(files),
											 t = resources.getStringArray(titles),
											 d = resources.getStringArray(descriptions),
											 tt = resources.getStringArray(trackTypes);
									// The source playlist's options, settings, extras and metadata
									// are copied onto the expander before expand is called.
									expander.options = source.options;
									expander.settings = source.settings;
									expander.extras = source.extras;
									expander.metadata = source.metadata;
									
									expanded = expander.expand(f, t, d, tt).build();
								}
								catch (Resources.NotFoundException e)
								{
									e.printStackTrace();
									expanded = null;
								}
							}
							else { expanded = null; }
						}
						else { expanded = null; }
					}
					else { expanded = null; }
					
					// A cancelled expander wins over any result, so a partly built playlist is
					// never published.
					if ((expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else if (expanded != null)
					{
						// Order matters: status, then AudioService, then the broadcast that
						// replaces currentPlaylist, then the optional save. With saving, the
						// status goes EXPANDED, then SAVING, then SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						
						AudioService.onPlaylistExpanded(expanded);
						
						broadcastPlaylistExpanded(expanded);
						
						if (saveAfterExpanding)
						{
							savePlaylist(expanded, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, source.id);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				// savePlaylist sets the status again, either to SAVING or to ERROR_SAVING if its
				// input is invalid.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// handled in onStartCommand
			}
		}
	}
	
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		// A new loader is made for each load and kept in the field so a cancel can mark its state.
		final PlaylistLoader loader = this.loader = new PlaylistLoader();
		if (loader != null)
		{
			Playlist playlist = null;
			try
			{
				// The time is captured before loading, so the age is measured from when the
				// request started.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed())
				{
					// With the one-day default (86400000 ms), a timestamp two days old gives
					// 172800000 > 86400000, which is STALE and returns null. A timestamp in the
					// future gives a negative age, also STALE. maxAgeMillisecs 0 skips the check.
					final long ageInMillisecs = now - loader.timestamp;
					if (maxAgeMillisecs > 0 && (ageInMillisecs < 0 || ageInMillisecs > maxAgeMillisecs))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						
						// AudioService is told only about fresh playlists.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}

				return playlist;
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException, so Java requires this catch
				// to come first.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return null;
	}
	
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			// Replacing the loader field means a cancel during a save marks this save loader.
			loader = new PlaylistLoader(playlist);
			if (loader != null)
			{
				try
				{
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
		else
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The status goes to SharedPreferences as well as the field, so readStatus sees it from any
	 * context, even after the service is destroyed.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		putStatus(PREFS_KEY_STATUS, status);
	}

	private void putStatus(String key, PlaylistStatus value)
	{
		final SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (preferences != null)
		{
			final SharedPreferences.Editor prefsEditor = preferences.edit();
			if (prefsEditor != null)
			{
				prefsEditor.putString(key, value.name());
				// commit writes synchronously, so the value is stored before the next step; this
				// runs on the worker thread.
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status has been stored. Stored strings come from name(), so valueOf
	 * reads them back to the same constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw)
	{
		PlaylistStatus value = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences preferences = cw.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (preferences != null)
		{
			if (preferences.contains(PREFS_KEY_STATUS))
			{
				value = PlaylistStatus.valueOf(preferences.getString(PREFS_KEY_STATUS,  PlaylistStatus.UNKNOWN.name()));
			}
		}

		return value;
	}

	static boolean isExpanding(ContextWrapper cw)
	{
		// Reads the stored status, not a live one, so this reflects the last setStatus call even
		// if the service has stopped.
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw)
	{
		final PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper cw)
	{
		final PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Max age 0 disables the staleness check, so any playlist that loads without error counts as
	 * FRESH.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		final Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604176821_5578c71260_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		
		return intent;
	}
	
	private void broadcastPlaylistLoaded(String filename, Playlist playlist)
	{
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// currentPlaylist is replaced before sending, so receivers calling getCurrentPlaylist see
		// the new playlist.
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistNotLoaded(String filename)
	{
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status name tells receivers why nothing was loaded.
		intent.putExtra(EXTRA_STATUS, this.status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistExpanded(Playlist playlist)
	{
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistSaved(String filename)
	{
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * The status is always included; filename and playlist id are added only when non-null, so
	 * receivers must handle either being absent.
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) { intent.putExtra(EXTRA_FILENAME, filename); }
		if (playlistId != null) { intent.putExtra(EXTRA_PLAYLIST_ID, playlistId); }
		broadcastManager.sendBroadcast(intent);
	}
}
