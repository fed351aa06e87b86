/*
 * Loads, expands and saves a playlist on the IntentService worker thread, choosing the job by
 * action strings built from getPrefix(). Each job reports its outcome as a local broadcast and
 * records a PlaylistStatus in private SharedPreferences, which other components read through
 * readStatus and the is… helpers. The static currentPlaylist is the playlist shared with other
 * code: a successful LOAD or EXPAND replaces it, and EXPAND and SAVE read it. CANCEL is handled on
 * the main thread in onStartCommand by setting flags that the worker checks once load or expand
 * returns.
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

public class Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager
	extends IntentService
{
	/**
	 * Static, so it outlives a single service instance and is reachable through the package-level
	 * getter and setter; it stays null until a successful LOAD or EXPAND, or until
	 * setCurrentPlaylist is called.
	 */
	private static Playlist currentPlaylist = null;
	private android.support.v4.content.LocalBroadcastManager broadcastManager = null;
	/**
	 * Volatile because the worker thread assigns loader and expander while the main thread reads
	 * them in onStartCommand and onDestroy to cancel them.
	 */
	private volatile Playlist.PlaylistLoader loader = null;
	private volatile Playlist.PlaylistExpander expander = null;
	/**
	 * Set only by a CANCEL intent and never cleared here, so any LOAD or EXPAND this instance
	 * handles later is reported as cancelled.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Mirrors the last value given to setStatus; broadcastError and the not-loaded broadcast send
	 * its name as the reason.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	static void setCurrentPlaylist(Playlist p)
	{
		currentPlaylist = p;
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	public Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager()
	{
		super("Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy()
	{
		// A save still running is left to finish when the service is destroyed; only load or
		// expand work is cancelled.
		if(status != PlaylistStatus.SAVING && loader != null &&
			(loader.isLoading() || loader.isSaving()))
		{
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if(expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startID)
	{
		// onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
		// effect at once rather than waiting behind queued jobs; the intent is still passed to
		// super and later reaches onHandleIntent, where it does nothing.
		if(intent != null)
		{
			final String action = intent.getAction();
			if((getPrefix() + "action.CANCEL").equals(action))
			{
				cancelled = true;
				if(loader != null)
				{
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if(expander != null)
				{
					expander.cancel();
				}
				
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startID);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent != null)
		{
			final String action = intent.getAction();
			if((getPrefix() + "action.LOAD").equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				Playlist playlist = null;
				final String fileName = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// When the extra is absent the limit is one day; createLoadIntent passes 0, which
				// makes load accept any age.
				final long maxAgeMillis = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				if(fileName != null && !"".equals(fileName))
				{
					playlist = load(fileName, maxAgeMillis);
					// Checked after load returns because a CANCEL can arrive while it runs; the
					// expander check also catches an expansion this instance cancelled earlier.
					if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
						return;
					}
					if(playlist != null)
					{
						if(playlist != null)
						{
							Intent pllIntent = new Intent();
							pllIntent.setAction(getPrefix() + "broadcast.PLAYLIST_LOADED");
							pllIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							pllIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
							pllIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id); 
							broadcastManager.sendBroadcast(pllIntent);
						}
					}
					else
					{
						Intent pllIntent = new Intent();
						pllIntent.setAction(getPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
						pllIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// At this point status holds what load set: STALE, NOT_FOUND or
						// ERROR_LOADING.
						pllIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
						pllIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
						broadcastManager.sendBroadcast(pllIntent);
					}
				}
				else
				{
					// Reached for a null or empty file name, before any loader is created.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			}
			else if((getPrefix() + "action.EXPAND").equals(action))
			{
				Playlist playlist = currentPlaylist;
				setStatus(PlaylistStatus.EXPANDING);
				if(playlist != null)
				{
					String origPlaylistID = playlist.id;
					final int filesResID = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResID = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResID = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResID = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String fileName = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
					// With a null file name the expression reads the extra anyway, since
					// "".equals(null) is false; save then rejects the null name and reports
					// ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(fileName) ? intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) : false);
					Playlist expandedPlaylist = null;
					if(cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					}
					else
					{
						final Resources resources = this.getResources();
						if(resources != null)
						{
							// Stored in the field before expanding so that CANCEL and onDestroy
							// can reach it while expand runs.
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if(expander != null)
							{
								// Resource IDs default to 0 when the extra is absent;
								// getStringArray then throws, since 0 is never a valid resource
								// ID, and the expansion ends in ERROR_EXPANDING.
								try
								{
									final String[] files = resources.getStringArray(filesResID);
									final String[] titles = resources.getStringArray(titlesResID);
									final String[] descriptions = resources.getStringArray(descriptionsResID);
									final String[] trackTypes = resources.getStringArray(trackTypesResID);
									expander.artist = playlist.artist;
									expander.imageUrl = playlist.imageUrl;
									expander.album = playlist.album;
									expander.category = playlist.category;
									expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
								}
								catch(Resources.NotFoundException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					// A cancel during expand may leave expandedPlaylist built or null; either way
					// it is discarded and reported as cancelled under the original ID.
					if(expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, origPlaylistID);
						return;
					}
					if(expandedPlaylist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is told of the new playlist before the broadcast goes out
						// and before currentPlaylist is replaced.
						AudioService.onPlaylistExpanded(expandedPlaylist);
						if(expandedPlaylist != null)
						{
							Intent pllIntent = new Intent();
							pllIntent.setAction(getPrefix() + "broadcast.PLAYLIST_EXPANDED");
							pllIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							pllIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							broadcastManager.sendBroadcast(pllIntent);
						}
						if(saveAfterExpanding)
						{
							// save ends in SAVED or ERROR_SAVING, so a successful expansion that
							// is saved leaves that status rather than EXPANDED.
							save(expandedPlaylist, fileName);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, origPlaylistID);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if((getPrefix() + "action.SAVE").equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				final String fileName = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// currentPlaylist may be null here; save then reports ERROR_SAVING with the given
				// file name.
				save(currentPlaylist, fileName);
			}
			else if((getPrefix() + "action.CANCEL").equals(action))
			{
				// cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Returns the playlist only when it is fresh. The time is taken before loading, so load time
	 * does not count toward age. Example: with maxAgeMillis 86,400,000 and a timestamp 90,000,000
	 * ms before now, age exceeds the limit, status becomes STALE and null is returned. A timestamp
	 * after now gives a negative age and is also STALE; maxAgeMillis ≤ 0 accepts any age.
	 */
	private Playlist load(String fileName, long maxAgeMillis)
	{
		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();
		if(loader != null)
		{
			try
			{
				long now = System.currentTimeMillis();
				loader.load(this, fileName);
				if(!loader.isCancelled() && !loader.hasFailed())
				{
					long age = now - loader.timestamp;
					if(maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis))
					{
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch(FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * The success path returns early; a null playlist, a null or empty name, or an IOException all
	 * fall through to ERROR_SAVING and an error broadcast.
	 */
	private void save(Playlist playlist, String fileName)
	{
		if(playlist != null && fileName != null && !"".equals(fileName))
		{
			setStatus(PlaylistStatus.SAVING);
			// Replacing loader with a saving loader makes onDestroy see isSaving() and, while
			// status is SAVING, leave it alone.
			loader = new Playlist.PlaylistLoader(playlist);
			if(loader != null)
			{
				try
				{
					loader.save(this, fileName);
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(fileName);
					return;
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}
	
	/**
	 * Every status change goes both to memory and to SharedPreferences under the fixed key STATUS.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		String key = "STATUS";
		storeStatus(key, newStatus);
	}
	
	private void storeStatus(String key, PlaylistStatus value)
	{
		final SharedPreferences preferences = this.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604179337_0eca97d9ad.PlaylistManager", MODE_PRIVATE);
		if(preferences != null)
		{
			final SharedPreferences.Editor editor = preferences.edit();
			if(editor != null)
			{
				editor.putString(key, value.name());
    		    // commit writes synchronously, so a readStatus call from another component sees
    		    // the new value once setStatus returns.
    		    editor.commit();
    		}
		}
	}
	
	/**
	 * Returns UNKNOWN when nothing has been stored yet; valueOf throws IllegalArgumentException if
	 * the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences preferences = cw.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604179337_0eca97d9ad.PlaylistManager", MODE_PRIVATE);
		if(preferences != null && preferences.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}

	/**
	 * Action and broadcast names are this prefix plus a suffix such as "action.LOAD"; the extras
	 * use a separate literal prefix.
	 */
	public static String getPrefix()
	{
		return "com.FenteTra.myapp.Shoutcastradio_1604179337_0eca97d9ad.PlaylistManager.";
	}

	
	static boolean isExpanding(ContextWrapper cw)
	{
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper cw)
	{
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper cw)
	{
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Builds an explicit LOAD intent for this service with a max age of 0, so the stored playlist
	 * is used however old it is.
	 */
	static Intent createLoadIntent(Context context, String fileName)
	{
		Intent intent = new Intent(getPrefix() + "action.LOAD", null, context, Shoutcastradio_1604179337_0eca97d9ad_PlaylistManager.class);
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0l);
		
		return intent;
	}
	
	private void broadcastSaved(String fileName)
	{
		Intent intent = new Intent();
		intent.setAction(getPrefix() + "broadcast.PLAYLIST_SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * The reason travels only in the STATUS extra; FILENAME and PLAYLIST_ID are added only when
	 * non-null, so receivers must allow for either being absent.
	 */
	private void broadcastError(String fileName, String playlistID)
	{
		Intent intent = new Intent();
		intent.setAction(getPrefix() + "broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
		if(fileName != null)
		{
			intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", fileName);
		}
		if(playlistID != null)
		{
			intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		}
		broadcastManager.sendBroadcast(intent);
	}
}
