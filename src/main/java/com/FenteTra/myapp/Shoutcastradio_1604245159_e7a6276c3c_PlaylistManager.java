/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. The current playlist lives in a static field,
 * so callers in the same process read and replace it directly. The latest PlaylistStatus is held
 * in a volatile field and mirrored to private shared preferences, where readStatus and the is...
 * helpers read it. A load fills the static playlist, an expand rebuilds it from string-array
 * resources and may save it, and a save writes it to a file. Cancellation arrives on the main
 * thread through onStartCommand or onDestroy, which flip flags on the running loader or expander.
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

public class Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager extends IntentService
{
	// Actions involving this class
	static private String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604245159_e7a6276c3c.PlaylistManager.";
	static private String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	static private String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	static private String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	/**
	 * Request actions handled by onHandleIntent; ACTION_CANCEL is also acted on in onStartCommand
	 * before it reaches the queue.
	 */
	static private String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	
	// Actions broadcast by this class
	static private String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	/**
	 * Sent through LocalBroadcastManager, so only receivers in this app's process get them; every
	 * error outcome uses BROADCAST_ERROR with the status name in EXTRA_STATUS.
	 */
	static private String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	static private String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	static private String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	static private String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	static private String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	// Intent action-specific extras
	static private String EXTRA_PREFIX = "com.FenteTra.myapp.PlaylistManager.extra.";
	static private String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	static private String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	static private String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	static private String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	static private String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	static private String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	/**
	 * A value of 0 or less turns off the staleness check in loadPlaylist; when the extra is
	 * absent, the load uses one day.
	 */
	static private String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	static private String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	
	// Broadcasts extras
	static private String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	
	// Shared preferences
	static private String PLAYLIST_MANAGER_PREFERENCES = "com.FenteTra.myapp.Shoutcastradio_1604245159_e7a6276c3c.PlaylistManager";
	/**
	 * Key under which setStatus stores the status name in the preferences file.
	 */
	static private String PM_STATUS = "STATUS";
	
	// Persistent playlist-related state
	static private Playlist currentPlaylist;
	/**
	 * Written on the worker thread and read on the main thread by onDestroy, which leaves the
	 * loader alone while this is SAVING.
	 */
	private volatile PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
	
	// Transient playlist-related state
	private volatile Playlist.PlaylistLoader playlistLoader;
	/**
	 * Set on the worker thread by loadPlaylist, savePlaylist and the expand branch; onStartCommand
	 * and onDestroy read them on the main thread to cancel the work in progress.
	 */
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set by an ACTION_CANCEL; checked after a load and before an expansion starts.
	 */
	private volatile boolean canceled;
	
	// Component-to-activity broadcaster
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * Constructor
	 */
	public Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager()
	{
		super("Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager");
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() 
	{
		// Force loader or expander to cancel after stopService(...) is called
		// (unless saving a playlist, which should be allowed to finish)
		if (playlistStatus != PlaylistStatus.SAVING)
		{
			// A save in progress keeps its loader running; a load is cancelled by setting the
			// loader's state directly.
			if (playlistLoader != null)
			{
				if (playlistLoader.isRunning() || playlistLoader.isPending())
					playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}	
		}
		
		// The expander is cancelled whatever the status, including during SAVING.
		if (playlistExpander != null)
		{
			if (playlistExpander.isRunning() || playlistExpander.isPending())
				playlistExpander.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Cancel a running load or expansion and stop the service
		if ((intent != null) && ACTION_CANCEL.equals(intent.getAction()))
		{
			canceled = true;
			if (playlistLoader != null)
				playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			if (playlistExpander != null)
				playlistExpander.cancel();
			stopSelf();
		}
		
		// The cancel intent is still queued; onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Sets the current playlist statically in this service (without IPC).
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager.currentPlaylist = playlist;
	}
	
	/**
	 * Returns the current playlist statically from this service (without IPC).
	 */
	static Playlist getCurrentPlaylist()
	{
		return Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager.currentPlaylist;
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Get action and handle it
		if (intent != null)
		{
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				Playlist loadedPlaylist = null;
				
				// Get intent-specific parameters		
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Default is 1000 × 60 × 60 × 24 = 86,400,000 ms; createLoadIntent passes 0
				// instead, which skips the age check.
				long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L); // Default = 1 day
				
				// Load block file if filename is not empty
				if ((filename != null) && !"".equals(filename))
				{
					loadedPlaylist = loadPlaylist(filename, maxAgeMilliseconds);
					
					// A cancelled loader makes loadPlaylist return null with ERROR_LOADING; this
					// check replaces that with CANCELLED_LOADING, so the error broadcast tells
					// cancellation apart from failure.
					if (canceled ||
						((playlistLoader != null) && playlistLoader.isCancelled()) ||
						((playlistExpander != null) && playlistExpander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}
						
					
					// Broadcast result of load operation ...
					
					// Successfully loaded new playlist if loadedPlaylist != null
					if (loadedPlaylist != null)
					{						
						// Send broadcast
						if (loadedPlaylist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Save newly-loaded playlist in static variable
							currentPlaylist = loadedPlaylist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
							
							// currentPlaylist was set just above, before this send, so receivers
							// that call getCurrentPlaylist already get the loaded playlist.
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
					
					// Not loaded
					else
					{
						// Send broadcast
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the reason loadPlaylist left, such as NOT_FOUND, STALE or
						// ERROR_LOADING.
						broadcastIntent.putExtra(EXTRA_STATUS, this.playlistStatus.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				

				// Filename empty, so report error
				else
				{
					// A null or empty filename fails at once, without creating a loader.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist expandedPlaylist = null;
				// Snapshot of the static playlist; its id is kept so that error broadcasts sent
				// after the expansion still carry it.
				Playlist playlist = currentPlaylist;
				
				// No current playlist, so report error
				if (playlist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				
				String playlistId = playlist.id;
				
				// Get parameters
				final int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				
				// A null filename passes the empty-string test, so with the flag set savePlaylist
				// runs and reports ERROR_SAVING; an empty filename never saves.
				final boolean saveAfterExpanding = (!"".equals(filename)) && 
												    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
		        
				// Report cancellation (no expanded playlist is produced)
				if (canceled)
				{
					// A cancel that came before this point stops the expansion before any
					// resources are read.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				}
		        
				// Expand resources entries, if playlist != null
				else if (playlist != null)
				{
					// Get resources from resource ids (i.e, resIds)
					Resources resources = this.getResources();
					if (resources != null)
					{
						// Create the playlist expander
						playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
						
						// Expand playlist
						if (playlistExpander != null)
						{
							// A missing resource id is 0, which getStringArray cannot resolve; the
							// expansion then ends in ERROR_EXPANDING.
							try
							{
								String[] files = resources.getStringArray(filesResourceId);
								String[] titles = resources.getStringArray(titlesResourceId);
								String[] descriptions = resources.getStringArray(descriptionsResourceId);
								String[] trackTypes = resources.getStringArray(trackTypesResourceId);
								
								// The expander copies the playback position and modes, so the
								// rebuilt playlist resumes where the old one was.
								playlistExpander.currentIndex = playlist.currentIndex;
								playlistExpander.shuffleMode = playlist.shuffleMode;
								playlistExpander.repeatMode = playlist.repeatMode;
								playlistExpander.currentTrackId = playlist.currentTrackId;
								expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
							}
							catch (Resources.NotFoundException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				
				// Quit if cancelled while expanding
				if ((playlistExpander != null) && playlistExpander.isCancelled())
				{
					// A cancel that lands during expand wins even if a playlist was produced, and
					// that playlist is then discarded.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				
				// Expanded successfully
				if (expandedPlaylist != null)
				{
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService is told before the broadcast and before the static playlist is
					// replaced below.
					AudioService.onPlaylistExpanded(expandedPlaylist);
					
					// Send broadcast
					if (expandedPlaylist != null)
					{
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Save newly-expanded playlist in static variable
						currentPlaylist = expandedPlaylist;
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
						
						broadcastManager.sendBroadcast(broadcastIntent);
					}
					
					// Save the playlist if requested to
					if (saveAfterExpanding)
						savePlaylist(expandedPlaylist, filename);
				}
				// Expanded unsuccessfully
				else
				{
					// Reached when resources were missing or the expander produced nothing.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			
			else if (ACTION_SAVE.equals(action))
			{
				// Saves whatever playlist is current when this intent is handled; a null playlist
				// or a missing filename ends in ERROR_SAVING inside savePlaylist.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
			
			else if (ACTION_CANCEL.equals(action))
			{
				// Nothing at present
			}
		}
	}
	
	/**
	 * Returns null when the load was cancelled, failed, threw, or found a stale file; the reason is
	 * left in playlistStatus.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds)
	{
		// Set up loader object
		Playlist playlist = null;
		// Stored in the field so onStartCommand and onDestroy can cancel it while load runs.
		playlistLoader = new Playlist.PlaylistLoader();
		
		if (playlistLoader != null)
		{
			try
			{
				// Load playlist
				long nowMilliseconds = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				if (playlistLoader.isCancelled() || playlistLoader.hasFailed())
				{
					// A cancel seen here is reported as ERROR_LOADING; onHandleIntent then
					// rewrites it to CANCELLED_LOADING.
					setStatus(PlaylistStatus.ERROR_LOADING);
					return null;
				}
				
				// Check age of loaded file to see if loaded playlist is stale
				long lastRetrievedMilliseconds = playlistLoader.timestamp;
				// The time is taken before loading, so a file timestamp later than it gives a
				// negative age, which counts as stale. With the one-day default, a timestamp two
				// days old gives 172,800,000 > 86,400,000, so the status is STALE and null is
				// returned.
				long ageMilliseconds = nowMilliseconds - lastRetrievedMilliseconds;
				
				if ((maxAgeMilliseconds > 0) && ((ageMilliseconds < 0) || (ageMilliseconds > maxAgeMilliseconds)))
					setStatus(PlaylistStatus.STALE);
				// Not stale, so build and return the playlist
				else
				{
					playlist = playlistLoader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// AudioService is notified only for a fresh load.
					AudioService.onPlaylistLoaded(playlist);
				}
			}
			catch (FileNotFoundException fnfe)
			{
				// A missing file is reported as NOT_FOUND, apart from other I/O errors.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename)
	{
		if ((playlist != null) && (filename != null) && (!"".equals(filename)))
		{
			// Kept in a field to allow for cancellation
			setStatus(PlaylistStatus.SAVING);
			// Because the status is SAVING, onDestroy leaves this loader running, so a stopService
			// does not cut the save short.
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			
			if (playlistLoader == null)
				return;
			
			// Save block file
			try
			{
				// Success gives SAVED and BROADCAST_PLAYLIST_SAVED with the filename; an
				// IOException gives ERROR_SAVING and an error broadcast.
				playlistLoader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
		else
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	private void setStatus(PlaylistStatus playlistStatus)
	{
		// The field is set first, then shared preferences; commit writes synchronously, so
		// readStatus in another component sees the new status once this returns.
		this.playlistStatus = playlistStatus;
		saveStatus(PM_STATUS, playlistStatus);
	}
	
	private void saveStatus(String status, PlaylistStatus playlistStatus)
	{
		// Get reference to shared preferences and save them
		SharedPreferences playlistManagerPrefs = getSharedPreferences(PLAYLIST_MANAGER_PREFERENCES, MODE_PRIVATE);
		if (playlistManagerPrefs != null)
		{
			SharedPreferences.Editor editor = playlistManagerPrefs.edit();
			if (editor != null)
			{
				editor.putString(status, playlistStatus.name());
				editor.commit();
			}
		}
	}
	
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences playlistManagerPrefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREFERENCES, MODE_PRIVATE);
		// Without a stored key the result stays UNKNOWN.
		if ((playlistManagerPrefs != null) && playlistManagerPrefs.contains(PM_STATUS))
			status = PlaylistStatus.valueOf(playlistManagerPrefs.getString(PM_STATUS, PlaylistStatus.UNKNOWN.name()));
		
		return status;
	}
	
	static boolean isExpanding(ContextWrapper context)
	{
		boolean expanding = (readStatus(context) == PlaylistStatus.EXPANDING);
		
		return expanding;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		// These helpers read the persisted status, so they reflect the last setStatus of any
		// instance of this service, even one that has since stopped.
		boolean expanding = (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
		
		return expanding;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		boolean expanding = (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
		
		return expanding;
	}
	
	static Intent createLoadIntent(Context context, String filename)
	{
		// Create load intent
		Intent aIntent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager.class);
		aIntent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 disables the staleness test, so a load started with this intent never
		// reports STALE.
		aIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return aIntent;
	}
	
	private void broadcastSaved(String filename)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers get the status set just before this call, which tells cancellation, a missing
		// file and failure apart.
		broadcastIntent.putExtra(EXTRA_STATUS, this.playlistStatus.name());
		if (filename != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	static public String getActionPrefix()
	{
		// Both the request actions and the broadcast actions start with this prefix.
		return ACTION_PREFIX;
	}
}
