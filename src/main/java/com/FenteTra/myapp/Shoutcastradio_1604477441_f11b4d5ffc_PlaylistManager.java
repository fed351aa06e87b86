/*
 * Runs playlist work one intent at a time on an IntentService worker thread: LOAD reads a named
 * playlist file and checks its age, EXPAND builds a full playlist from string-array resources
 * named in the intent, and SAVE writes the current playlist to a file. Results go out as local
 * broadcasts (loaded, not loaded, expanded, saved or error), and the static currentPlaylist is
 * replaced only after a successful load or expansion. Each step records a PlaylistStatus in a
 * volatile field and in private SharedPreferences, so the static query helpers can read progress
 * from other components. CANCEL is acted on in onStartCommand, on the main thread, by flagging the
 * loader or expander the worker is using.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager extends IntentService {
  /**
   * Every action and broadcast string in this class begins with the returned value.
   */
  public static String getActionPrefix() {
    return "com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.";
  }
  private android.support.v4.content.LocalBroadcastManager broadcaster;
  /**
   * The worker thread writes these while main-thread callbacks (onStartCommand, onDestroy) read
   * them or mark them cancelled, so they are volatile.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  private volatile boolean cancelled;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Static, so it outlives service instances and is shared with package code through the
   * accessors. EXPAND and SAVE start from it, so they need an earlier successful LOAD, EXPAND or
   * setCurrentPlaylist call.
   */
  private static Playlist currentPlaylist;
  static void setCurrentPlaylist(Playlist currentPlaylist) {
    Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager.currentPlaylist = currentPlaylist;
  }
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }
  @Override
  public void onCreate() {
    super.onCreate();
    broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
  }
  @Override
  public void onDestroy() {
    // While the status is SAVING the loader is left alone. In any other status a loader that is
    // loading or saving is marked CANCELLED.
    if (status != PlaylistStatus.SAVING) {
      if (loader != null && (loader.isLoading() || loader.isSaving())) {
        loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
      }
    }
    if (expander != null && (expander.isRunning() || expander.isPending())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      // Handled here rather than in onHandleIntent, which runs queued intents one by one. A CANCEL
      // queued there would only run after the work it was meant to stop. The intent is still
      // passed to super and queued, where its branch does nothing.
      if ("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.action.CANCEL".equals(action)) {
        // Only ever set to true, so on this service instance every later LOAD ends as
        // CANCELLED_LOADING and every later EXPAND as CANCELLED_EXPANDING.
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

  public Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager() {
    super("Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      if ("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
        // When the extra is absent the file may be at most one day old. createLoadIntent passes 0,
        // which turns the age check off.
        final long maxAge = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS",
            DateUtils.DAY_IN_MILLIS);
        Playlist playlist = null;
        // A null or empty filename gives ERROR_LOADING without creating a loader.
        if (filename != null && !"".equals(filename)) {
          playlist = loadPlaylist(filename, maxAge);
        }
        else {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }
        // Checked after loading returns. A cancel that arrives during the load replaces a FRESH
        // status with CANCELLED_LOADING, and the loaded playlist is dropped.
        if (cancelled
         || loader != null && loader.isCancelled()
         || expander != null && expander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
        }
        else if (playlist != null) {
          if (playlist != null) {
            final Intent responseIntent = new Intent();
            responseIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.broadcast.PLAYLIST_LOADED");
            responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before the broadcast, so receivers that call getCurrentPlaylist see the new
            // playlist.
            currentPlaylist = playlist;
            responseIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
            responseIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(responseIntent);
          }
        }
        else {
          // Reached with no cancel and a null playlist. The STATUS extra then carries STALE,
          // NOT_FOUND or ERROR_LOADING, as set by loadPlaylist.
          final Intent responseIntent = new Intent();
          responseIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
          responseIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
          responseIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
          broadcaster.sendBroadcast(responseIntent);
        }
      }
      else if ("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.action.EXPAND".equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        final Playlist unexpanded = currentPlaylist;
        if (unexpanded == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }
        Playlist expanded = null;
        // Zero is the default when the extra is absent; getStringArray then throws, since zero is
        // never a valid resource id, and the expansion ends in ERROR_EXPANDING.
        final int filesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
        final int titlesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
        final int descriptionsResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
        final int trackTypesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
        final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
        // An empty filename turns saving off, but a null one does not. With SAVE_AFTER_EXPANDING
        // true and no FILENAME extra, saveIt is true, and savePlaylist then rejects the null name
        // with ERROR_SAVING.
        final boolean saveIt = !"".equals(filename) && intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
        // Checked before any resources are read, so a cancel already flagged skips the expansion
        // entirely.
        if (cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, unexpanded.id);
          return;
        }
        else {
          final Resources resources = getResources();
          if (resources != null) {
            expander = new Playlist.PlaylistExpander(unexpanded.id, unexpanded.title);
            if (expander != null) {
              try {
                final String[] files = resources.getStringArray(filesResId);
                final String[] titles = resources.getStringArray(titlesResId);
                final String[] descriptions = resources.getStringArray(descriptionsResId);
                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                // The expanded playlist takes its description, image, author and website from the
                // current playlist. Only the track arrays come from resources.
                expander.description = unexpanded.description;
                expander.imageUrl = unexpanded.imageUrl;
                expander.author = unexpanded.author;
                expander.website = unexpanded.website;
                expanded = expander.expand(files, titles, descriptions, trackTypes).build();
              }
              catch (Resources.NotFoundException e) {
                e.printStackTrace();
              }
            }
          }
        }
        // onStartCommand or onDestroy may have cancelled the expander during expand(), so this
        // check comes before the result is used.
        if (expander != null && expander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, unexpanded.id);
          return;
        }
        if (expanded != null) {
          setStatus(PlaylistStatus.EXPANDED);
          // AudioService gets the expanded playlist before currentPlaylist is replaced and before
          // the broadcast.
          AudioService.onPlaylistExpanded(expanded);
          if (expanded != null) {
            final Intent responseIntent = new Intent();
            responseIntent.setAction("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = expanded;
            responseIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
            broadcaster.sendBroadcast(responseIntent);
          }
          // Saving starts only after PLAYLIST_EXPANDED has been sent, so the status moves on from
          // EXPANDED to SAVING and then SAVED or ERROR_SAVING.
          if (saveIt) {
            savePlaylist(expanded, filename);
          }
        }
        else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, unexpanded.id);
        }
      }
      else if ("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.action.SAVE".equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        // If no playlist is current, savePlaylist reports ERROR_SAVING.
        final Playlist unsaved = currentPlaylist;
        final String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
        savePlaylist(unsaved, filename);
      }
      else if ("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.action.CANCEL".equals(action)) {
      }
    }
  }
  /**
   * Returns the playlist only when loading succeeded and the file is fresh enough. Otherwise it
   * returns null and leaves the reason in status as STALE, NOT_FOUND or ERROR_LOADING.
   */
  private Playlist loadPlaylist(String filename, long maxAge) {
    Playlist playlist = null;
    loader = new Playlist.PlaylistLoader();
    if (loader != null) {
      try {
        // Taken before load(), so the time spent reading does not count toward the file's age.
        final long nowTime = System.currentTimeMillis();
        loader.load(this, filename);
        if (!loader.isCancelled() && !loader.hasFailed()) {
          final long fileTime = loader.timestamp;
          final long fileAge = nowTime - fileTime;
          // Example with the default one-day maxAge of 86,400,000: a file saved two days ago has
          // fileAge 172,800,000, so it is STALE. A timestamp in the future makes fileAge negative,
          // which is also STALE unless maxAge is 0 or less.
          if (maxAge <= 0 || fileAge >= 0 && fileAge <= maxAge) {
            playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
          }
          else {
            setStatus(PlaylistStatus.STALE);
          }
        }
        else {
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

  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist != null && filename != null && !"".equals(filename)) {
      setStatus(PlaylistStatus.SAVING);
      // The loader field now holds a saving loader. onDestroy does not mark it cancelled while the
      // status is SAVING.
      loader = new Playlist.PlaylistLoader(playlist);
      if (loader == null) {
        return;
      }
      try {
        loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
        return;
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Reached for a null playlist, a null or empty filename, or an IOException from save().
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }
  /**
   * Must run before broadcastError, because that method reads the status field for its STATUS
   * extra.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    storeStatus("STATUS", status);
  }
  private void storeStatus(String key, PlaylistStatus status) {
    final SharedPreferences alarmPreferences = getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager", Context.MODE_PRIVATE);
    if (alarmPreferences != null) {
      final SharedPreferences.Editor editor = alarmPreferences.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        // commit() writes synchronously on the worker thread, so the status is stored before the
        // broadcast that follows.
        editor.commit();
      }
    }
  }

  /**
   * Reads the status from preferences rather than from a service instance, so it works from any
   * component. A missing key gives UNKNOWN, and a stored name is parsed back with valueOf.
   */
  static PlaylistStatus getStatus(android.content.ContextWrapper cw) {
    PlaylistStatus value = PlaylistStatus.UNKNOWN;
    final SharedPreferences alarmPreferences = cw.getSharedPreferences("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager", Context.MODE_PRIVATE);
    if (alarmPreferences != null) {
      final String key = "STATUS";
      if (alarmPreferences.contains(key)) {
        final String status = alarmPreferences.getString(key, PlaylistStatus.UNKNOWN.name());
        value = PlaylistStatus.valueOf(status);
      }
    }
    return value;
  }
  static boolean isExpanding(android.content.ContextWrapper cw) {
    return getStatus(cw) == PlaylistStatus.EXPANDING;
  }
  static boolean isLoadingOrExpanding(android.content.ContextWrapper cw) {
    final PlaylistStatus status = getStatus(cw);
    return status == PlaylistStatus.LOADING
        || status == PlaylistStatus.EXPANDING;
  }
  static boolean isSavingOrExpanding(android.content.ContextWrapper cw) {
    final PlaylistStatus status = getStatus(cw);
    return status == PlaylistStatus.SAVING
        || status == PlaylistStatus.EXPANDING;
  }

  /**
   * Loads regardless of file age, because a maxAge of 0 makes the age test in loadPlaylist pass
   * for any timestamp.
   */
  static Intent createLoadIntent(Context context, String filename) {
    final Intent intent = new Intent("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1604477441_f11b4d5ffc_PlaylistManager.class);
    intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
    intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);     // Always load
    return intent;
  }

  private void broadcastPlaylistSaved(String filename) {
    final Intent intent = new Intent();
    intent.setAction("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
    broadcaster.sendBroadcast(intent);
  }

  /**
   * FILENAME and PLAYLIST_ID are added only when non-null. LOAD and SAVE failures pass the
   * filename, and EXPAND failures pass the playlist id.
   */
  private void broadcastError(String filename, String listId) {
    final Intent intent = new Intent();
    intent.setAction("com.FenteTra.myapp.Shoutcastradio_1604477441_f11b4d5ffc.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) {
      intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
    }
    if (listId != null) {
      intent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", listId);
    }
    broadcaster.sendBroadcast(intent);
  }
}
