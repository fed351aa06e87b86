/*
 * An IntentService that loads, expands and saves playlists one request at a time on its worker
 * thread. Each outcome goes out as a local broadcast, and a status is written to shared
 * preferences. LOAD accepts a stored playlist only if it is young enough, EXPAND fills the current
 * playlist with tracks from four string-array resources and can save it, and SAVE writes the
 * current playlist to a file. The static current playlist is the hand-off between these requests
 * and other components. CANCEL is caught in onStartCommand on the main thread, so it can reach a
 * job that is already running.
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

public class ShoutcastradioPlaylistManager extends IntentService
{
	private LocalBroadcastManager broadcastManager;
	/**
	 * The loader, expander, status and flag are volatile because onStartCommand and onDestroy read
	 * or change them on the main thread while onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;
	
	/**
	 * Static, so it outlives this service instance. It is replaced only after a successful load or
	 * expansion, and those requests read it as their input.
	 */
	private static Playlist currentPlaylist;
	
	public ShoutcastradioPlaylistManager()
	{
		super("Shoutcastradio_1604178214_d7ecae752f_PlaylistManager");
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every broadcast goes through this manager. onHandleIntent only runs after onCreate, so
        // it is set by then.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
	@Override
	public void onDestroy()
	{
		// While the status is SAVING the loader is left untouched. Otherwise a loader that is
		// still loading or saving is marked cancelled by writing its state directly.
		if (status != PlaylistStatus.SAVING)
		{
			if ((playlistStore != null) && (playlistStore.isLoading() || playlistStore.isSaving()))
			{
				playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		
		if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
		{
			playlistExpander.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread for every start, before the intent is queued, so CANCEL acts at once
	 * instead of waiting behind the current job. The CANCEL intent is still passed to super and
	 * queued, but onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			
			if ("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.action.CANCEL".equals(action))
			{
				// Once set, this flag stays true for the rest of this instance's life.
				cancelled = true;
				
				if (playlistStore != null)
				{
					playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				
				if (playlistExpander != null)
				{
					playlistExpander.cancel();
				}
				
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			
			if ("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent
					.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// A missing extra means one day. createLoadIntent passes 0, which loadPlaylist
				// treats as no age limit.
				final long maxAgeMillis = intent.getLongExtra(
					"com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 
					24L * 60L * 60L * 1000L // 1 day 
					);
				
				// A null or empty filename ends as ERROR_LOADING. The broadcast carries the
				// filename only when it is non-null.
				if ((filename == null) || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					
					return;
				}
				
				final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
				
				// Cancellation is checked only after loadPlaylist returns, and any of the three
				// sources counts. It overrides whatever status the load reached.
				if (cancelled
					|| ((this.playlistStore != null) && this.playlistStore.isCancelled())
					|| ((this.playlistExpander != null) && this.playlistExpander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					
					return;
				}
				
				// A null playlist covers STALE, NOT_FOUND and ERROR_LOADING, and the STATUS extra
				// tells these apart. Example: a file two days old under the one-day default ends
				// as STALE, so the broadcast is PLAYLIST_NOT_LOADED with STATUS "STALE".
				if (playlist == null)
				{
					Intent broadcastIntent = new Intent();

					broadcastIntent
						.setAction("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent
						.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(
						"com.FenteTra.myapp.PlaylistManager.extra.STATUS",
						status.name());
					broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);

					broadcastManager.sendBroadcast(broadcastIntent);
				}
				else
				{
					if (playlist != null)
					{
						Intent broadcastIntent = new Intent();
						broadcastIntent
							.setAction("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcastIntent
							.addCategory(Intent.CATEGORY_DEFAULT);
						
						// Set before the broadcast, so receivers that call getCurrentPlaylist see
						// the loaded playlist.
						currentPlaylist = playlist;
						
						broadcastIntent.putExtra(
							"com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
							filename);
						broadcastIntent.putExtra(
							"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID",
							playlist.id);

						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
			}
			else if ("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				
				final Playlist playlistFrom = currentPlaylist;
				String playlistToId = null;
				Playlist playlistTo = null;
				
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				// A null filename passes the empty-string test. If the extra is true, savePlaylist
				// then rejects the null name and reports ERROR_SAVING.
				final boolean saveAfterExpanding = !"".equals(filename)
					&& intent.getBooleanExtra(
						"com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
						false
						);			
				
				if (playlistFrom == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					
					return;
				}				
				
				// The source id is used in every error broadcast from this request.
				playlistToId = playlistFrom.id;
				
				// Defaults of 0 are not valid resource ids, so a missing extra makes
				// getStringArray throw, which ends in ERROR_EXPANDING.
				final int filesResId = intent.getIntExtra(
					"com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID",
					0
					);
				
				final int titlesResId = intent.getIntExtra(
					"com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID",
					0
					);
				
				final int descriptionsResId = intent.getIntExtra(
					"com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					0
					);
				
				final int trackTypesResId = intent.getIntExtra(
					"com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					0
					);

				// This check runs before any resources are read, so a CANCEL that arrived earlier
				// skips the expansion entirely.
				if (cancelled)
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistFrom.id);
					
					return;
				}
				else if (playlistFrom != null)
				{
					final Resources resources = getResources();

					if (resources != null)
					{
						// Kept in the field so onStartCommand and onDestroy can cancel it while
						// expand runs. It replaces any expander from an earlier request.
						this.playlistExpander = new Playlist.PlaylistExpander(
							playlistFrom.id, 
							playlistFrom.title
							);

						if (this.playlistExpander != null)
						{
							try
							{
								// Any missing array, including one from a 0 default id, throws
								// NotFoundException. The catch leaves playlistTo null, so the
								// request ends as ERROR_EXPANDING.
								final String[] files = resources
									.getStringArray(filesResId);
								final String[] titles = resources
									.getStringArray(titlesResId);
								final String[] descriptions = resources
									.getStringArray(descriptionsResId);
								final String[] trackTypes = resources
									.getStringArray(trackTypesResId);
								
								// Metadata from the source is copied onto the expander before
								// expand and build.
								this.playlistExpander.author = playlistFrom.author;
								this.playlistExpander.description = playlistFrom.description;
								this.playlistExpander.description = playlistFrom.description;
								this.playlistExpander.imageUrl = playlistFrom.imageUrl;

								playlistTo = this.playlistExpander
									.expand(files, titles, descriptions, trackTypes)
									.build();
							}
							catch (Resources.NotFoundException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				
				// A cancelled expander wins over a playlist that was built, and the result is
				// thrown away.
				if (((this.playlistExpander != null) && this.playlistExpander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistToId);
					
					return;
				}
				
				if (playlistTo != null)
				{
					setStatus(PlaylistStatus.EXPANDED);
					
					// AudioService is notified before currentPlaylist is replaced and before the
					// broadcast is sent.
					AudioService.onPlaylistExpanded(playlistTo);
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistToId);
					
					return;
				}
				
				if (playlistTo != null)
				{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					
					currentPlaylist = playlistTo;
					
					broadcastIntent.putExtra(
						"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID",
						playlistTo.id);

					broadcastManager.sendBroadcast(broadcastIntent);
				}
				
				// Saving happens after the EXPANDED broadcast, so receivers get PLAYLIST_EXPANDED
				// first and then PLAYLIST_SAVED or ERROR.
				if (saveAfterExpanding)
				{
					savePlaylist(playlistTo, filename);
				}
			}
			else if ("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				
				// Saves whatever playlist is current. If it is null, savePlaylist reports
				// ERROR_SAVING.
				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
				
				savePlaylist(playlist, filename);
			}
		}
	}

	/**
	 * Returns a playlist only on the FRESH path. Every other path leaves null and sets the status
	 * that explains why.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
	{
		Playlist playlist = null;

		this.playlistStore = new Playlist.PlaylistLoader();

		if (this.playlistStore != null)
		{
			try
			{
				// The clock is read before load, so time spent loading does not add to the age.
				long nowMillis = System.currentTimeMillis();
				long modifiedAgeMillis = 0L;

				this.playlistStore.load(this, filename);

				if ((!this.playlistStore.isCancelled()) && (!this.playlistStore.hasFailed()))
				{
					modifiedAgeMillis = (nowMillis - this.playlistStore.timestamp);

					// A maxAge of 0 or less accepts any age. Otherwise the age must lie in [0,
					// maxAge]. Example: now 100000, timestamp 40000 gives age 60000, which is at
					// most 86400000, so FRESH. A timestamp later than now gives a negative age and
					// counts as STALE.
					if ((maxAgeMillis <= 0L) || ((modifiedAgeMillis >= 0L) && (modifiedAgeMillis <= maxAgeMillis)))
					{
						playlist = this.playlistStore.getPlaylist(this);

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
			catch (FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlistTo, String filename)
	{
		boolean success = false;
		
		if (playlistTo != null)
		{
			if ((filename != null) && (!"".equals(filename)))
			{
				setStatus(PlaylistStatus.SAVING);

				// The new loader wraps the playlist and replaces the field, so CANCEL and
				// onDestroy act on this save.
				this.playlistStore = new Playlist.PlaylistLoader(playlistTo);

				if (this.playlistStore != null)
				{
					try
					{
						this.playlistStore.save(this, filename);
						
						// Reached only when save returns normally. A null playlist, a null or
						// empty name, or an IOException all fall through to ERROR_SAVING with the
						// filename.
						success = true;
						
						setStatus(PlaylistStatus.SAVED);
						broadcastPlaylistSaved(filename);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		if (!success)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * The field feeds the STATUS extra of broadcasts. The preference lets other components read
	 * the status through readStatus without a reference to this service.
	 */
	private void setStatus(PlaylistStatus updatedStatus)
	{
		this.status = updatedStatus;
		
		writeStatusPreference("STATUS", updatedStatus);
	}
	
	private void writeStatusPreference(String key, PlaylistStatus value)
	{
		SharedPreferences prefs = getSharedPreferences(
			"com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager", 
			MODE_PRIVATE
			);
		
		if (prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			
			if (edit != null)
			{
				edit.putString(key, value.name());
				// commit writes synchronously on the worker thread, so the stored status is in
				// place before the broadcast that follows it.
				edit.commit();
			}
		}
	}
	
	/**
	 * Returns UNKNOWN when no status has been written. valueOf throws IllegalArgumentException if
	 * the stored name matches no constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(
			"com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager",
			MODE_PRIVATE
			);
		
		if (prefs != null)
		{
			if (prefs.contains("STATUS"))
			{
				result = PlaylistStatus
					.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return result;
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * True while a LOAD or EXPAND request has set its starting status and not yet replaced it.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);

		return 
			(status == PlaylistStatus.LOADING)
			|| (status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);

		return 
			(status == PlaylistStatus.SAVING)
			|| (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Builds an explicit intent for this service. A max age of 0 makes loadPlaylist accept a
	 * playlist of any age.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent loadIntent = new Intent(
			"com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.action.LOAD",
			null,
			context,
			ShoutcastradioPlaylistManager.class);

		loadIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME",
			filename);
		loadIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS",
			0L // Infinite
			);

		return loadIntent;
	}
	
	private void broadcastPlaylistSaved(String filename)
	{
		Intent broadcastIntent = new Intent();

		broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.broadcast.PLAYLIST_SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
		
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * The STATUS extra takes the current field, so callers set the status first. Null arguments
	 * are left out of the extras.
	 */
	private void broadcastError(String playlistFromFilename, String playlistToId)
	{
		Intent broadcastIntent = new Intent();
		
		broadcastIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
		
		if (playlistFromFilename != null)
		{
			broadcastIntent.putExtra(
				"com.FenteTra.myapp.PlaylistManager.extra.FILENAME", 
				playlistFromFilename
				);
		}
		
		if (playlistToId != null)
		{
			broadcastIntent.putExtra(
				"com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", 
				playlistToId
				);
		}
		
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Every action and broadcast string starts with this prefix, so a receiver can match, for
	 * example, prefix + "broadcast.ERROR".
	 */
	public static String getActionPrefix()
	{
		return "com.FenteTra.myapp.Shoutcastradio_1604178214_d7ecae752f.PlaylistManager.";
	}
}
