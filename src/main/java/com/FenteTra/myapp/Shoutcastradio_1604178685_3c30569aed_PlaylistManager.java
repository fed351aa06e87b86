/*
 * An IntentService that loads, expands and saves one playlist on its worker thread, one queued
 * intent at a time, and reports each outcome through local broadcasts. LOAD reads a file through
 * Playlist.PlaylistLoader, checks its age and on success stores it in the static currentPlaylist;
 * EXPAND builds a new playlist from four string-array resources plus the current playlist's
 * metadata and may then save it; SAVE writes currentPlaylist to a file. Each step records a
 * PlaylistStatus both in a volatile field and in shared preferences, so other components can poll
 * progress through the static getStatus helpers. CANCEL is handled in onStartCommand on the main
 * thread, so it can reach a job already running on the worker thread.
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

public class Shoutcastradio_1604178685_3c30569aed_PlaylistManager extends IntentService {
  /**
   * Every action and broadcast name is built from getActionPrefix during static initialization.
   */
  protected static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
  protected static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
  private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
  private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

  /**
   * The status is persisted under this preferences file so it can be read without a reference to
   * the running service.
   */
  private static final String PREFS_NAME = "com.FenteTra.myapp.Shoutcastradio_1604178685_3c30569aed.PlaylistManager";
  private static final String PREF_STATUS = "STATUS";

  protected static final String EXTRA_FILENAME = "com.FenteTra.myapp.PlaylistManager.extra.FILENAME";
  public static final String EXTRA_PLAYLIST_ID = "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID";
  protected static final String EXTRA_FILES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID";
  protected static final String EXTRA_TITLES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID";
  protected static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  protected static final String EXTRA_TRACK_TYPES_RES_ID = "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
  private static final String EXTRA_MAX_AGE_MILLISECS = "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
  public static final String EXTRA_STATUS = "com.FenteTra.myapp.PlaylistManager.extra.STATUS";

  public static final String ACTION_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
  protected static final String ACTION_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
  private static final String ACTION_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
  private static final String ACTION_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
  protected static final String ACTION_ERROR = getActionPrefix() + "broadcast.ERROR";

  /**
   * These fields are volatile because onStartCommand and onDestroy run on the main thread while
   * onHandleIntent uses them on the worker thread.
   */
  private volatile Playlist.PlaylistLoader playlistLoader;
  private volatile Playlist.PlaylistExpander playlistExpander;
  /**
   * Once set, this flag stays true for the rest of this service instance, so any later LOAD or
   * EXPAND handled by the same instance reports cancellation.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  /**
   * Shared across service instances: set by a successful LOAD or EXPAND, read by EXPAND and SAVE
   * and by callers of getCurrentPlaylist.
   */
  private static Playlist currentPlaylist;

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  public Shoutcastradio_1604178685_3c30569aed_PlaylistManager() {
    super("Shoutcastradio_1604178685_3c30569aed_PlaylistManager");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // While saving, the loader is left alone so a write in progress is not marked cancelled; a
    // pending or running expander is cancelled in every case.
    if (status != PlaylistStatus.SAVING) {
      if (playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
        playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    }
    if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
      playlistExpander.cancel();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      // Handling CANCEL here, before the intent is queued, lets it interrupt the job now on the
      // worker thread instead of waiting behind it.
      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (playlistLoader != null)
          playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        if (playlistExpander != null)
          playlistExpander.cancel();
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

        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        final Intent broadcastIntent;
        // Defaults to 86,400,000 ms (24 hours) when the extra is absent; createLoadIntent passes
        // 0, which turns the age check off.
        final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 3600 * 1000);
        // A null or empty filename ends the job with ERROR_LOADING before any file access.
        if (filename == null || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }

        Playlist pl = loadPlaylist(filename, maxAgeMillisecs);
        // Cancellation is checked after the load returns, so a cancelled load reports
        // CANCELLED_LOADING even if a playlist was read.
        if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
          return;
        }
        // A null result covers NOT_FOUND, STALE and a failed load; the status extra lets receivers
        // tell these apart.
        if (pl == null) {
          broadcastIntent = new Intent();
          broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
          broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          broadcastIntent.putExtra(EXTRA_STATUS, status.name());
          broadcastIntent.putExtra(EXTRA_FILENAME, filename);
          broadcastManager.sendBroadcast(broadcastIntent);
        } else {
          if (pl != null) {
            broadcastIntent = new Intent();
            broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The playlist is published before the broadcast so receivers calling
            // getCurrentPlaylist see the new one.
            currentPlaylist = pl;
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
            broadcastManager.sendBroadcast(broadcastIntent);
          }
        }
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);

        final Playlist pl = currentPlaylist;
        if (pl == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }
        // The id is kept so the error broadcasts further down can still name the source playlist.
        final String playlistId = pl.id;
        final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        // A missing filename is null and passes the empty-string test, so with the flag set
        // savePlaylist still runs and reports ERROR_SAVING.
        final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

        Playlist expandedPlaylist = null;
        if (cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, pl.id);
          return;
        } else {
          Resources resources = getResources();
          if (resources != null) {
            // The expander is stored in the field so onStartCommand or onDestroy can cancel it
            // while expand runs.
            playlistExpander = new Playlist.PlaylistExpander(pl.id, pl.title);
            if (playlistExpander != null) {
              // A resource id of 0, the default when an extra is missing, makes getStringArray
              // throw Resources.NotFoundException, which ends in ERROR_EXPANDING below.
              try {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                final Playlist.PlaylistExpander expander = playlistExpander;
                expander.description = pl.description;
                expander.author = pl.author;
                expander.version = pl.version;
                expander.website = pl.website;
                // The expanded playlist keeps the source playlist's id, title, description,
                // author, version and website.
                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
              } catch (Resources.NotFoundException e) {
                e.printStackTrace();
              }
            }
          }
        }

        // Cancellation is tested before the null check so an interrupted expansion reports
        // CANCELLED_EXPANDING rather than ERROR_EXPANDING.
        if (playlistExpander != null && playlistExpander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);
          return;
        }
        if (expandedPlaylist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
          return;
        }
        setStatus(PlaylistStatus.EXPANDED);
        // AudioService is told about the new playlist before the broadcast goes out.
        AudioService.onPlaylistExpanded(expandedPlaylist);
        if (expandedPlaylist != null) {
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
          broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          currentPlaylist = expandedPlaylist;
          broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
          broadcastManager.sendBroadcast(broadcastIntent);
        }

        if (saveAfterExpanding) {
          savePlaylist(expandedPlaylist, filename);
        }
      } else if (ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        // If no playlist has been loaded or expanded yet, pl is null and savePlaylist reports
        // ERROR_SAVING.
        final Playlist pl = currentPlaylist;
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        savePlaylist(pl, filename);
      } else if (ACTION_CANCEL.equals(action)) {
        // cancellation is handled in onStartCommand
      }
    }
  }

  /**
   * Returns the playlist only when it loaded, was not cancelled and is young enough; otherwise it
   * returns null with the status set to STALE, NOT_FOUND or ERROR_LOADING.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
    playlistLoader = new Playlist.PlaylistLoader();

    Playlist pl = null;
    if (playlistLoader != null) {
      try {
        // The age is measured from before the load, so load time does not count against the file.
        long now = System.currentTimeMillis();
        playlistLoader.load(this, filename);
        if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
          long fileAgeMillisecVal = now - playlistLoader.timestamp;
          // Example: with a 86,400,000 ms limit and a file timestamp 90,000,000 ms old, the age
          // exceeds the limit and the file is STALE; a timestamp in the future gives a negative
          // age and is also STALE.
          if (maxAgeMilliSecs > 0 && (fileAgeMillisecVal < 0 || fileAgeMillisecVal > maxAgeMilliSecs)) {
            setStatus(PlaylistStatus.STALE);
          } else {
            pl = playlistLoader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(pl);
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

    return pl;
  }

  /**
   * Wraps the playlist in a new loader and writes it to the file; a null playlist, a null or empty
   * filename or an IOException all end in ERROR_SAVING with an error broadcast.
   */
  private void savePlaylist(Playlist pl, String filename) {
    boolean saved = false;
    if (pl != null && filename != null && !"".equals(filename)) {
      setStatus(PlaylistStatus.SAVING);
      playlistLoader = new Playlist.PlaylistLoader(pl);
      if (playlistLoader == null) {
        return;
      }
      try {
        playlistLoader.save(this, filename);
        saved = true;
      } catch (IOException e) {
        e.printStackTrace();
        saved = false;
      }
    }

    if (saved) {
      setStatus(PlaylistStatus.SAVED);
      broadcastSaved(filename);
    } else {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    }
  }

  /**
   * Sets the in-memory status first, then persists it, so broadcastError, which reads the field,
   * always reports the latest status.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    putStatus(PREF_STATUS, status);
  }

  private void putStatus(String prefName, PlaylistStatus status) {
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (settings != null) {
      SharedPreferences.Editor prefs = settings.edit();
      if (prefs != null) {
        prefs.putString(prefName, status.name());
        // commit writes synchronously, so the stored status is on disk before the broadcast that
        // follows each setStatus call.
        prefs.commit();
      }
    }
  }

  /**
   * Reads the persisted status, giving UNKNOWN if none has been stored; a stored name matching no
   * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus getStatus(ContextWrapper context) {
    PlaylistStatus defaultValue = PlaylistStatus.UNKNOWN;
    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (settings != null && settings.contains(PREF_STATUS))
      return PlaylistStatus.valueOf(settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
    return defaultValue;
  }

  static boolean isExpanding(ContextWrapper context) {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  /**
   * EXPANDING counts as loading here as well.
   */
  static boolean isLoading(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  /**
   * A max age of 0 makes loadPlaylist skip the age check, so the file is used however old it is.
   */
  static Intent createLoadIntent(Context context, String filename) {
    Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604178685_3c30569aed_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
    return intent;
  }

  private void broadcastSaved(String filename) {
    final Intent broadcastIntent = new Intent();
    broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    broadcastManager.sendBroadcast(broadcastIntent);
  }

  /**
   * Carries the current status field, so callers set the status before calling; filename and
   * playlist id are attached only when non-null.
   */
  private void broadcastError(String filename, String playlistId) {
    final Intent broadcastIntent = new Intent();
    broadcastIntent.setAction(ACTION_ERROR);
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
    if (filename != null)
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    if (playlistId != null)
      broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    broadcastManager.sendBroadcast(broadcastIntent);
  }

  /**
   * Shared by all action and broadcast names, so receivers must match the full prefixed string.
   */
  public static String getActionPrefix() {
    return "com.FenteTra.myapp.Shoutcastradio_1604178685_3c30569aed.PlaylistManager.";
  }
}
