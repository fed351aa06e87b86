/*
 * IntentService that loads, expands and saves a Playlist on its worker thread, one queued intent
 * at a time, and reports each outcome through local broadcasts. onHandleIntent dispatches by
 * action to loadPlaylist, the expansion block or savePlaylist. Each step records a PlaylistStatus
 * with setStatus, which also writes it to shared preferences so the static isExpanding-style
 * helpers can read it from other components. The last loaded or expanded playlist sits in a static
 * field, and broadcasts carry only its id. Cancel intents act at once in onStartCommand, flagging
 * the loader and expander that the worker's work is tied to.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1604474160_eb4b07793b_PlaylistManager extends IntentService
{
	/**
	 * Action names, broadcast names and the preferences file name all derive from this prefix;
	 * writeStatus strips its trailing dot to name the file.
	 */
	private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604474160_eb4b07793b.PlaylistManager.";
	
	public static final String ACTION_LOAD = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_PREFIX
			+ "action.LOAD";
	public static final String ACTION_EXPAND = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_PREFIX
			+ "action.EXPAND";
	public static final String ACTION_SAVE = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_PREFIX
			+ "action.SAVE";
	public static final String ACTION_CANCEL = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_PREFIX
			+ "action.CANCEL";
	
	private static final String EXTRA_PREFIX = "com.FenteTra.myapp.PlaylistManager.extra.";
	private static final String EXTRA_FILENAME = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "TRACK_TYPES_RES_ID";
	public static final String EXTRA_STATUS = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "STATUS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PREFIX
			+ "SAVE_AFTER_EXPANDING";
	
	public static final String BROADCAST_PREFIX = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_PREFIX
			+ "broadcast.";
	public static final String BROADCAST_ERROR = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PREFIX
			+ "ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PREFIX
			+ "PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PREFIX
			+ "PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PREFIX
			+ "PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PREFIX
			+ "PLAYLIST_SAVED";
	
	public static String getActionPrefix()
	{
		return Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_PREFIX;
	}
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, used when a LOAD intent lacks
	 * EXTRA_MAX_AGE_MILLISECS; the product fits in an int before widening to long.
	 */
	public static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
	
	/**
	 * Static, so the playlist outlives this service instance. LOAD and EXPAND set it before
	 * broadcasting, while EXPAND and SAVE read it; a SAVE sent while it is null ends in
	 * ERROR_SAVING.
	 */
	private static Playlist currentPlaylist = null;
	
	/**
	 * Written from onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile. It is only ever set to true, so it stays set for the life of this
	 * instance.
	 */
	private volatile boolean cancelled;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	/**
	 * Last status passed to setStatus; error and not-loaded broadcasts copy its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy()
	{
		// While status is SAVING the loader state is not touched; otherwise an active load or save
		// loader is marked CANCELLED.
		if (this.status != PlaylistStatus.SAVING && this.loader != null)
		{
			if (this.loader.isLoading() || this.loader.isSaving())
			{
				this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		if (this.expander != null)
		{
			if (this.expander.isRunning() || this.expander.isPending())
			{
				this.expander.cancel();
			}
		}
		super.onDestroy();
	}
	
	public Shoutcastradio_1604474160_eb4b07793b_PlaylistManager()
	{
		super("Shoutcastradio_1604474160_eb4b07793b_PlaylistManager");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread before the intent joins the queue, so a cancel
		// reaches a load or expansion already running on the worker instead of waiting behind it.
		if (intent != null)
		{
			final String a = intent.getAction();
			if (Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_CANCEL.equals(a))
			{
				this.cancelled = true;
				if (this.loader != null)
				{
					this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (this.expander != null)
				{
					this.expander.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent is still queued by the superclass, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_LOAD.equals(action))
			{
				this.setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME);
				final long maxAgeMillis = intent.getLongExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
						Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS);
				Playlist playlist = null;
				// A null or empty filename skips loading and reports ERROR_LOADING; a null name is
				// left out of the error broadcast.
				if (!(filename == null || "".equals(filename)))
				{
					playlist = this.loadPlaylist(filename, maxAgeMillis);
					// Cancellation can come from the service flag, this loader or an expander left
					// from an earlier EXPAND in this instance; any of them turns the result into
					// CANCELLED_LOADING, even if a playlist was read.
					if (!this.cancelled && (this.loader == null || !this.loader.isCancelled())
							&& (this.expander == null || !this.expander.isCancelled()))
					{
						if (playlist == null)
						{
							final Intent broadcast = new Intent();
							broadcast.setAction(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The status tells receivers why nothing was loaded, for example STALE
							// when the file is older than the max age or NOT_FOUND when it is
							// missing.
							broadcast.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_STATUS, this.status.name());
							broadcast.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME, filename);
							this.broadcastManager.sendBroadcast(broadcast);
						}
						else
						{
							if (playlist != null)
							{
								final Intent broadcast = new Intent();
								broadcast.setAction(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The playlist is stored before sending, so a receiver reacting to
								// the id finds it through getCurrentPlaylist.
								Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.currentPlaylist = playlist;
								broadcast.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME, filename);
								broadcast.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
								this.broadcastManager.sendBroadcast(broadcast);
							}
						}
					}
					else
					{
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.sendErrorBroadcast(filename, null);
					}
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.sendErrorBroadcast(filename, null);
				}
			}
			else if (Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_EXPAND.equals(action))
			{
				this.setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// EXPAND rebuilds the current playlist, so with none set it fails at once with
				// ERROR_EXPANDING and neither a filename nor an id.
				final Playlist oldPlaylist = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.currentPlaylist;
				if (oldPlaylist != null)
				{
					final String oldPlaylistId = oldPlaylist.id;
					// Resource ids default to 0 when the extra is absent; getStringArray is still
					// called with them, and its throw ends in ERROR_EXPANDING.
					final int filesResId = intent.getIntExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILES_RES_ID,
							0);
					final int titlesResId = intent.getIntExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_TITLES_RES_ID,
							0);
					final int descriptionsResId = intent.getIntExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID,
							0);
					final int trackTypesResId = intent.getIntExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID,
							0);
					final String filename = intent.getStringExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME);
					// A missing filename extra is null, not empty, so it passes this test; when
					// saving is requested, savePlaylist then gets null and reports ERROR_SAVING
					// after the expanded broadcast.
					final boolean save = !"".equals(filename)
							&& intent.getBooleanExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING,
									false);
					// Only the service flag is checked before starting; a cancel that arrives
					// during the expansion is seen through the expander afterwards.
					if (this.cancelled)
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.sendErrorBroadcast(null, oldPlaylist.id);
						return;
					}
					else
					{
						if (oldPlaylist != null)
						{
							final Resources resources = this.getResources();
							if (resources != null)
							{
								// A new expander replaces any earlier one, so a later cancel or
								// onDestroy targets this expansion.
								this.expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
								if (this.expander != null)
								{
									try
									{
										// All four arrays are read before any metadata is copied;
										// a missing resource throws NotFoundException, which
										// leaves playlist null and leads to ERROR_EXPANDING.
										final String[] files = resources.getStringArray(filesResId);
										final String[] titles = resources.getStringArray(titlesResId);
										final String[] descriptions = resources.getStringArray(descriptionsResId);
										final String[] trackTypes = resources.getStringArray(trackTypesResId);
										// Description, album, artist and image URL carry over from
										// the old playlist; only the tracks come from the arrays.
										this.expander.description = oldPlaylist.description;
										this.expander.album = oldPlaylist.album;
										this.expander.artist = oldPlaylist.artist;
										this.expander.imageUrl = oldPlaylist.imageUrl;
										playlist = this.expander.expand(files, titles, descriptions, trackTypes).build();
									}
									catch (final Resources.NotFoundException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}
					// Cancellation takes precedence over a finished build: a cancelled expander
					// reports CANCELLED_EXPANDING and the old playlist stays current.
					if (this.expander != null && this.expander.isCancelled())
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.sendErrorBroadcast(null, oldPlaylistId);
					}
					else
					{
						if (playlist != null)
						{
							this.setStatus(PlaylistStatus.EXPANDED);
							// AudioService is told before the broadcast goes out and before
							// currentPlaylist is replaced.
							AudioService.onPlaylistExpanded(playlist);
							if (playlist != null)
							{
								final Intent broadcast = new Intent();
								broadcast.setAction(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.currentPlaylist = playlist;
								broadcast.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
								this.broadcastManager.sendBroadcast(broadcast);
							}
							// Saving comes after the expanded broadcast, so receivers see EXPANDED
							// first and then SAVED or an error carrying the filename.
							if (save)
							{
								this.savePlaylist(playlist, filename);
							}
						}
						else
						{
							this.setStatus(PlaylistStatus.ERROR_EXPANDING);
							this.sendErrorBroadcast(null, oldPlaylistId);
						}
					}
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.sendErrorBroadcast(null, null);
				}
			}
			else if (Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_SAVE.equals(action))
			{
				// SAVE writes whatever playlist is current when the intent is dequeued, which may
				// come from an earlier LOAD or EXPAND in the same queue.
				this.setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.currentPlaylist;
				final String filename = intent.getStringExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME);
				this.savePlaylist(playlist, filename);
			}
			else if (Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_CANCEL.equals(action))
			{
				// Cancellation is handled in onStartCommand().
			}
		}
	}
	
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
	{
		Playlist playlist = null;
		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null)
		{
			try
			{
				// now is taken before the read, so a slow read does not add to the age. With
				// maxAgeMillis 86,400,000, a file stamped 3,600,000 ms earlier is FRESH, one
				// stamped 90,000,000 ms earlier is STALE, and a timestamp later than now gives a
				// negative age and is STALE as well.
				final long now = System.currentTimeMillis();
				this.loader.load(this, filename);
				if (!this.loader.isCancelled() && !this.loader.hasFailed())
				{
					final long age = now - this.loader.timestamp;
					// A maxAgeMillis of zero or less skips the age test; createLoadIntent passes
					// 0, so its loads are accepted at any age.
					if (maxAgeMillis <= 0L || age >= 0L && age <= maxAgeMillis)
					{
						playlist = this.loader.getPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
						// AudioService receives the playlist here, before the caller checks for
						// cancellation or broadcasts.
						AudioService.onPlaylistLoaded(playlist);
					}
					else
					{
						this.setStatus(PlaylistStatus.STALE);
					}
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (final FileNotFoundException e)
			{
				this.setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (final IOException e)
			{
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		// A null playlist or a null or empty filename ends in ERROR_SAVING without creating a
		// loader.
		if (playlist != null && filename != null && !"".equals(filename))
		{
			this.setStatus(PlaylistStatus.SAVING);
			// Replacing loader means a later cancel acts on this saving loader, while onDestroy
			// skips it because status is SAVING.
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader != null)
			{
				try
				{
					this.loader.save(this, filename);
					this.setStatus(PlaylistStatus.SAVED);
					this.sendSavedBroadcast(filename);
				}
				catch (final IOException e)
				{
					e.printStackTrace();
					this.setStatus(PlaylistStatus.ERROR_SAVING);
					this.sendErrorBroadcast(filename, null);
				}
			}
		}
		else
		{
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.sendErrorBroadcast(filename, null);
		}
	}
	
	/**
	 * Each status change is kept in memory and persisted, so other components can read it through
	 * readStatus while the service runs.
	 */
	private void setStatus(final PlaylistStatus s)
	{
		this.status = s;
		this.writeStatus("STATUS", s);
	}
	
	private void writeStatus(final String key, final PlaylistStatus s)
	{
		// The file is named ACTION_PREFIX minus its final dot, the same name readStatus builds.
		// commit writes synchronously on the worker thread, so the new value is on disk when
		// setStatus returns.
		final SharedPreferences prefs = this.getSharedPreferences(ACTION_PREFIX
				.substring(0, ACTION_PREFIX.length() - 1), MODE_PRIVATE);
		if (prefs != null)
		{
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(key, s.name());
				editor.commit();
			}
		}
	}
	
	static PlaylistStatus readStatus(final ContextWrapper c)
	{
		// UNKNOWN is returned when no status has been written yet.
		PlaylistStatus s = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = c.getSharedPreferences(ACTION_PREFIX
				.substring(0, ACTION_PREFIX.length() - 1), MODE_PRIVATE);
		if (prefs != null)
		{
			if (prefs.contains("STATUS"))
			{
				s = PlaylistStatus.valueOf(prefs.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
			}
		}
		return s;
	}
	
	static boolean isExpanding(final ContextWrapper c)
	{
		final PlaylistStatus s = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.readStatus(c);
		return s == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper c)
	{
		final PlaylistStatus s = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.readStatus(c);
		return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper c)
	{
		final PlaylistStatus s = Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.readStatus(c);
		return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Builds an explicit LOAD intent for this service with a max age of 0, so the file is accepted
	 * however old it is.
	 */
	static Intent createLoadIntent(final Context c, final String filename)
	{
		final Intent intent = new Intent(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.ACTION_LOAD, null, c,
				Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.class);
		intent.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME, filename);
		intent.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	private void sendSavedBroadcast(final String f)
	{
		final Intent intent = new Intent();
		intent.setAction(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME, f);
		this.broadcastManager.sendBroadcast(intent);
	}
	
	private void sendErrorBroadcast(final String f, final String id)
	{
		final Intent intent = new Intent();
		intent.setAction(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is read at send time, so callers set it first; the filename and id are added
		// only when non-null, which lets receivers tell which of them were known.
		intent.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_STATUS, this.status.name());
		if (f != null)
		{
			intent.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_FILENAME, f);
		}
		if (id != null)
		{
			intent.putExtra(Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.EXTRA_PLAYLIST_ID, id);
		}
		this.broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Returns the playlist most recently loaded, expanded or set, or null before any of these.
	 */
	static Playlist getCurrentPlaylist()
	{
		return Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.currentPlaylist;
	}
	
	static void setCurrentPlaylist(final Playlist p)
	{
		Shoutcastradio_1604474160_eb4b07793b_PlaylistManager.currentPlaylist = p;
	}
}
