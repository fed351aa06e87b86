/*
 * Loads, expands and saves playlists one request at a time on an IntentService worker thread, and
 * reports each outcome through local broadcasts. Every step records a PlaylistStatus in shared
 * preferences, so the static helpers can ask about progress from any component's context. The
 * playlist being worked on lives in a static field: EXPAND and SAVE read it, and successful load
 * and expand broadcasts replace it. Cancel requests reach the service on the main thread through
 * onStartCommand, which flags the volatile loader, expander and cancelled fields; the worker
 * checks them after its work returns.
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

/**
 * TAG builds both the preferences file name and every action string, so changing it changes what
 * receivers must listen for.
 */
public class Shoutcastradio_1604179077_4fe13378b9_PlaylistManager extends IntentService { private static final String TAG = "Shoutcastradio_1604179077_4fe13378b9.PlaylistManager";
   
   /**
    * storeStatus and readStatus must open the same file, so status written by the service is
    * visible to the static readers.
    */
   private static final String PREFS_NAME = "com.FenteTra.myapp." + TAG;   
   private static final String PREFS_STATUS = "STATUS";
   
   private LocalBroadcastManager broadcaster;
   /**
    * Volatile because the worker thread writes it and onDestroy reads it on the main thread.
    * broadcastError and broadcastPlaylistNotLoaded send its name, so setStatus has to run before
    * them.
    */
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
   /**
    * Static, so it outlives a single service instance. It is set through setCurrentPlaylist or by
    * the loaded and expanded broadcasts.
    */
   private static Playlist currentPlaylist = null;

   /**
    * These fields are written by the worker and read by onStartCommand on the main thread.
    * savePlaylist also replaces loader, so during a save it holds the saving loader.
    */
   private volatile Playlist.PlaylistLoader loader;
   private volatile Playlist.PlaylistExpander expander;
   /**
    * Only ever set to true. Once it is set, any later LOAD or EXPAND handled by the same instance
    * reports a cancellation.
    */
   private volatile boolean cancelled; 
   
   /**
    * Callers supply the playlist that EXPAND and SAVE act on. When it is null, EXPAND ends in
    * ERROR_EXPANDING with neither filename nor id.
    */
   static void setCurrentPlaylist( Playlist p ) {
      currentPlaylist = p;
   }
   
   static Playlist getCurrentPlaylist() {
      return currentPlaylist;
   }
   
   // prefix for actions and extras
   static final String PREFIX = "com.FenteTra.myapp" + '.';
   
   // actions
   static final String ACTION_LOAD = PREFIX + TAG + ".action.LOAD";
   static final String ACTION_EXPAND = PREFIX + TAG + ".action.EXPAND";
   static final String ACTION_SAVE = PREFIX + TAG + ".action.SAVE";
   static final String ACTION_CANCEL = PREFIX + TAG + ".action.CANCEL";
   
   // extras for actions
   static final String EXTRA_EXPAND_R_FILES_ID = PREFIX + "PlaylistManager.extra.FILES_RES_ID";
   static final String EXTRA_EXPAND_R_TITLES_ID = PREFIX + "PlaylistManager.extra.TITLES_RES_ID";
   static final String EXTRA_EXPAND_R_DESCRIPTIONS_ID = PREFIX + "PlaylistManager.extra.DESCRIPTIONS_RES_ID";
   static final String EXTRA_EXPAND_R_TRACK_TYPES_ID = PREFIX + "PlaylistManager.extra.TRACK_TYPES_RES_ID";
   static final String EXTRA_FILENAME = PREFIX + "PlaylistManager.extra.FILENAME";
   static final String EXTRA_SAVE_AFTER_EXPANDING = PREFIX + "PlaylistManager.extra.SAVE_AFTER_EXPANDING";
   /**
    * Zero or less means no age limit; when the extra is absent the age limit is one day.
    */
   static final String EXTRA_MAX_AGE_MILLISECONDS = PREFIX + "PlaylistManager.extra.MAX_AGE_MILLISECS";
   
   // actions broadcast
   static final String PREFIX_BROADCAST = PREFIX + TAG + ".broadcast.";
   static final String ACTION_BROADCAST_ERROR  = PREFIX_BROADCAST + "ERROR";   
   static final String ACTION_BROADCAST_EXPANDED  = PREFIX_BROADCAST + "PLAYLIST_EXPANDED";
   static final String ACTION_BROADCAST_LOADED  = PREFIX_BROADCAST + "PLAYLIST_LOADED";
   static final String ACTION_BROADCAST_NOT_LOADED  = PREFIX_BROADCAST + "PLAYLIST_NOT_LOADED";
   static final String ACTION_BROADCAST_SAVED  = PREFIX_BROADCAST + "PLAYLIST_SAVED";
   
   // extras for broadcast
   static final String EXTRA_STATUS = PREFIX + "PlaylistManager.extra.STATUS";
   static final String EXTRA_PLAYLIST_ID = PREFIX + "PlaylistManager.extra.PLAYLIST_ID";

   public Shoutcastradio_1604179077_4fe13378b9_PlaylistManager() {
      super("Shoutcastradio_1604179077_4fe13378b9_PlaylistManager");
   }   

   @Override
   public void onCreate() {
      super.onCreate();
      // Set here, before any onHandleIntent call, so the broadcast helpers can use it without a
      // null check.
      broadcaster = LocalBroadcastManager.getInstance(this);      
   }
   
   @Override
   public void onDestroy() {
      // try to cancel loads that might still be in progress
      if ( status != PlaylistStatus.SAVING ) {
         if ( loader != null ) {
            if ( loader.isPending() ) {
               loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            } else  if ( loader.isRunning() ) {
               loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
         }
      }
      if ( expander != null ) {
         if ( expander.isPending() ) {
            expander.cancel();         
         } else if ( expander.isRunning() ) {
            expander.cancel();         
            }
      }
      super.onDestroy();
   }
   
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // check for cancel
      if ( (intent != null) && (ACTION_CANCEL.equals(intent.getAction())) ) {
         cancelled = true;
         
         // ask loader and expander to cancel
         if ( loader != null ) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
         }
         if ( expander != null ) {
            expander.cancel();
         }         
         
         // stop self
         stopSelf();            
      }
      return super.onStartCommand(intent, flags, startId);
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      // A null intent is ignored and sends no broadcast.
      if (intent != null) {
         final String action = intent.getAction();
         if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // defaults to one day
            final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECONDS, DateUtils.DAY_IN_MILLIS);            
            // A null or empty filename sends an ERROR broadcast with status ERROR_LOADING.
            if ( (filename != null) && (!"".equals(filename)) ) {
               Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
               // Checked after loading returns, and cancellation wins over the result. By then
               // loadPlaylist may already have set FRESH and notified AudioService. Because &&
               // binds tighter than ||, each pair reads as "exists and is cancelled".
               if ( cancelled || (loader != null) && (loader.isCancelled()) 
                     || (expander != null) && (expander.isCancelled()) ) {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  broadcastError(filename, null);
               } else {
                  // A null result means loadPlaylist left NOT_FOUND, STALE or ERROR_LOADING, and
                  // the not-loaded broadcast carries that status.
                  if ( playlist != null ) {
                     broadcastPlaylistLoaded(playlist, filename);
                  } else {
                     broadcastPlaylistNotLoaded(filename);
                  }
               }
            } else {
               setStatus(PlaylistStatus.ERROR_LOADING);
               broadcastError(filename, null);
            }
         } else {
            if ( ACTION_EXPAND.equals(action) ) {
               setStatus(PlaylistStatus.EXPANDING);
               Playlist.PlaylistExpander pe = null;
               // Reads the static field once, so a setCurrentPlaylist call during the expansion
               // cannot swap the playlist halfway through.
               final Playlist current = currentPlaylist;
               if ( (current != null) ) {
                  // Kept so the error broadcasts below can still name the playlist.
                  final String playlist_id = current.id;
                  final int files_res_id = intent.getIntExtra(EXTRA_EXPAND_R_FILES_ID, 0);
                  final int titles_res_id = intent.getIntExtra(EXTRA_EXPAND_R_TITLES_ID, 0);
                  final int descriptions_res_id = intent.getIntExtra(EXTRA_EXPAND_R_DESCRIPTIONS_ID, 0);
                  final int track_types_res_id = intent.getIntExtra(EXTRA_EXPAND_R_TRACK_TYPES_ID, 0);
                  final String filename = intent.getStringExtra(EXTRA_FILENAME);
                  boolean save_after_expanding = false;
                  // Saving needs both the flag and a filename that is not empty. A null filename
                  // passes this test, and savePlaylist then reports ERROR_SAVING.
                  if ( ("".equals(filename) == false) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) ) {
                     save_after_expanding = true;
                  }
                  Playlist expanded_playlist = null;
                  // A cancel that arrived before the work started returns here, before any
                  // expander is created.
                  if ( cancelled ) {
                     setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                     broadcastError(null, current.id );
                     return;
                  } else {
                     if ( current != null ) {
                        Resources res = getResources();
                        if ( res != null ) {
                           // Stored in the field before expanding, so a cancel from onStartCommand
                           // can reach it while expand runs.
                           expander = new Playlist.PlaylistExpander(current.id, current.title);
                           pe = expander;
                           if ( pe != null ) {
                              // An extra that is missing falls back to id 0, which is not a valid
                              // resource, so getStringArray throws and the expansion ends in
                              // ERROR_EXPANDING.
                              try {
                                 String[] files_uris = res.getStringArray( files_res_id );
                                 String[] titles_uris = res.getStringArray( titles_res_id );
                                 String[] descriptions_uris = res.getStringArray( descriptions_res_id );
                                 String[] track_types_uris = res.getStringArray( track_types_res_id );
                                 
                                 pe.currentIndex = current.currentIndex;
                                 pe.currentIndex = current.currentIndex;
                                 // Copies the playback position and modes, so the expanded
                                 // playlist resumes where the current one was.
                                 pe.repeatMode = current.repeatMode;
                                 pe.shuffleMode = current.shuffleMode;

                                 expanded_playlist = pe.expand( files_uris, titles_uris, descriptions_uris, track_types_uris ).build();
                              } catch( Resources.NotFoundException e ) {
                                 e.printStackTrace();
                              }
                           }
                        }
                     }
                  }
                  // Cancellation takes precedence even when expand produced a playlist.
                  if ( (expander != null) && (expander.isCancelled()) ) {
                     setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                     broadcastError(null, playlist_id );
                  } else {
                     if ( expanded_playlist != null ) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets the playlist first; the broadcast then makes it the
                        // current playlist.
                        AudioService.onPlaylistExpanded(expanded_playlist);
                        broadcastPlaylistExpanded(expanded_playlist);
                        if ( save_after_expanding ) {
                           // savePlaylist overwrites the status with SAVED or ERROR_SAVING and
                           // sends its own broadcast, so EXPANDED is not the final stored state.
                           savePlaylist(expanded_playlist, filename);
                        }
                     } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlist_id );
                     }
                  }
               } else {
                  setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, null );
               }
            } else {
               if ( ACTION_SAVE.equals(action) ) {
                  setStatus(PlaylistStatus.SAVING);

                  final String filename = intent.getStringExtra(EXTRA_FILENAME);                  
                  // Saves whatever the static field holds. A null playlist or a missing filename
                  // ends in ERROR_SAVING.
                  savePlaylist(currentPlaylist, filename);
               } else if ( ACTION_CANCEL.equals(action) ) {
                  // cancelling is handled in onStartCommand()
               }
            }
         }
      }
   }

   /**
    * Returns the playlist only when it loaded and is young enough. Example: with the one-day limit
    * of 86,400,000 ms and a file stamped two hours ago, playlist_time is 7,200,000, which is in
    * range, so the result is FRESH. A timestamp in the future gives a negative age and STALE,
    * unless the limit is zero or less.
    */
   private Playlist loadPlaylist(String filename, long maxAgeMilliSecs ) {
      Playlist loaded_playlist = null;
      // Stored in the field before load starts, so onStartCommand and onDestroy can mark it
      // cancelled.
      this.loader = new Playlist.PlaylistLoader();
      if ( this.loader != null ) {
         try {
            final long check_timestamp = System.currentTimeMillis();
            this.loader.load(this, filename);
            if ( ! this.loader.isCancelled() && ! this.loader.hasFailed()) {
               final long playlist_time = check_timestamp - this.loader.timestamp;            
               // a maximum age of zero or less accepts a playlist of any age
               if ( (maxAgeMilliSecs <= 0 ) || ( (playlist_time >= 0 ) && (playlist_time <= maxAgeMilliSecs) ) ) {
                  loaded_playlist = this.loader.getPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
                  AudioService.onPlaylistLoaded(loaded_playlist);
               } else {
                  setStatus(PlaylistStatus.STALE);
               }
            } else {
               // A cancelled load lands here as ERROR_LOADING; onHandleIntent then turns it into
               // CANCELLED_LOADING.
               setStatus(PlaylistStatus.ERROR_LOADING);
            }
         } catch( FileNotFoundException  e ) {
            // FileNotFoundException is a subclass of IOException, so this catch must come first
            // for NOT_FOUND to be told apart from other read errors.
            setStatus(PlaylistStatus.NOT_FOUND);
         } catch( IOException  e ) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
         }
      }
      return loaded_playlist;
   }
   
   private void savePlaylist(Playlist playlist, String filename) {
      boolean save_ok = false;
      if ( (playlist != null) && (filename != null) && (!"".equals(filename)) ) {
         setStatus(PlaylistStatus.SAVING);
         // Replaces the field, so after a save, loader no longer refers to the last load.
         this.loader = new Playlist.PlaylistLoader( playlist );
         if ( this.loader != null ) {
            try {
               this.loader.save(this, filename);
               save_ok = true;
               setStatus(PlaylistStatus.SAVED);
               broadcastPlaylistSaved(filename);
               // Returning on success means the error branch below only runs for a null playlist,
               // a null or empty filename, or an IOException.
               return;
            } catch( IOException  e ) {
               e.printStackTrace();
            }
         }
      }
      if ( ! save_ok ) {
         setStatus(PlaylistStatus.ERROR_SAVING);
         broadcastError(filename, null);
      }
      
   }   

   /**
    * Every change is written through, so the stored status always matches the last value set here.
    */
   private void setStatus( PlaylistStatus new_status ) {
      status = new_status;
      storeStatus(PREFS_STATUS, status);
   }

   private void storeStatus( String key, PlaylistStatus playlist_status ) {
      SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      if ( prefs != null ) {
         SharedPreferences.Editor edit = prefs.edit();
         if ( edit != null ) {
            edit.putString(key, playlist_status.name());
            // commit writes synchronously, so the value is on disk before the broadcast that
            // follows, and a receiver calling readStatus sees it.
            edit.commit();
         }
      }
   }
   

   /**
    * Returns UNKNOWN when no status has been stored. Only names written by storeStatus are
    * expected; valueOf throws IllegalArgumentException for any other text.
    */
   static PlaylistStatus readStatus( ContextWrapper service ) {
      PlaylistStatus playlist_status = PlaylistStatus.UNKNOWN;
      SharedPreferences prefs = service.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      if ( (prefs != null) && (prefs.contains(PREFS_STATUS)) ) {
         playlist_status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
      }
      return playlist_status;
   }
   
   static boolean isExpanding( ContextWrapper service) {
      final PlaylistStatus status = readStatus(service);
      return (status == PlaylistStatus.EXPANDING);
   }

   /**
    * EXPANDING counts for both isBusy and isWorking. Neither method resets anything, and onDestroy
    * does not rewrite the stored status.
    */
   static boolean isBusy( ContextWrapper service) {
      final PlaylistStatus status = readStatus(service);
      return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
   }   

   static boolean isWorking( ContextWrapper service) {
      final PlaylistStatus status = readStatus(service);
      return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
   }
   
   /**
    * Creates an intent that loads a playlist from a file, whatever its age.
    *
    * @param context
    * @param filename
    */
   static Intent createLoadIntent( Context context, String filename ) {
      Intent i = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604179077_4fe13378b9_PlaylistManager.class);
      i.putExtra(EXTRA_FILENAME, filename );
      i.putExtra(EXTRA_MAX_AGE_MILLISECONDS, 0L );
      return i;            
   }

   private void broadcastPlaylistSaved(String filename) {
      final Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(ACTION_BROADCAST_SAVED);
      broadcastIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
      broadcaster.sendBroadcast(broadcastIntent);         
   }

   private void broadcastError(String filename, String playlist_id) {
      final Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(ACTION_BROADCAST_ERROR);
      broadcastIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
      // Sends the status as it stands now, so callers set the failure status before calling this.
      broadcastIntent.putExtra(EXTRA_STATUS, status.name());
      // Filename and playlist id are added only when known; receivers must handle either one being
      // absent.
      if ( filename != null ) {
         broadcastIntent.putExtra(EXTRA_FILENAME, filename);
      }
      if ( playlist_id != null ) {
         broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist_id );
      }
      broadcaster.sendBroadcast(broadcastIntent);         
   }

   private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
      final Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(ACTION_BROADCAST_LOADED);
      broadcastIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
      // Besides broadcasting, this makes the loaded playlist current, so later EXPAND and SAVE
      // requests act on it.
      currentPlaylist = playlist;
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
      broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      broadcaster.sendBroadcast(broadcastIntent);         
   }   

   private void broadcastPlaylistNotLoaded(String filename) {
      final Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(ACTION_BROADCAST_NOT_LOADED);
      broadcastIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
      broadcastIntent.putExtra(EXTRA_STATUS, status.name());
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
      broadcaster.sendBroadcast(broadcastIntent);         
   }   

   private void broadcastPlaylistExpanded(Playlist playlist) {
      final Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(ACTION_BROADCAST_EXPANDED);
      broadcastIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
      // Makes the expanded playlist current, replacing the one it was expanded from.
      currentPlaylist = playlist;
      broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      broadcaster.sendBroadcast(broadcastIntent);         
   }

   /**
    * Every action and broadcast string begins with this prefix.
    */
   public static String getActionPrefix() {
      return PREFIX + TAG + ".";
   }   
    
}
