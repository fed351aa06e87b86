/*
 * An IntentService that loads, expands and saves a Playlist on its worker thread. It hands results
 * to the rest of the app through a static shared playlist and local broadcasts. LOAD reads a file
 * with a PlaylistLoader and publishes it only if it is recent enough. EXPAND builds a fuller
 * playlist from four string-array resources with a PlaylistExpander, replaces the shared one and
 * can save it. SAVE writes the shared playlist. Each status change is written to private
 * SharedPreferences so the static helpers can query progress, and CANCEL is handled on the main
 * thread in onStartCommand so it can reach a running task.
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

public class Shoutcastradio_1606107851_5122122717_PlaylistManager extends IntentService {
	/**
	 * Static, so it outlives any one service instance; LOAD and a successful EXPAND replace it,
	 * and EXPAND and SAVE read it as their input.
	 */
	private static Playlist							sharedPlaylist;
	
	private LocalBroadcastManager					broadcastManager;
	
	/**
	 * Volatile because onHandleIntent writes these on the worker thread while onStartCommand and
	 * onDestroy read them on the main thread to cancel work.
	 */
	private volatile Playlist.PlaylistLoader		loader;
	private volatile Playlist.PlaylistExpander		expander;
	private volatile boolean						cancelled;
	/**
	 * Kept in step with the persisted "STATUS" preference by setStatus; broadcasts copy its name
	 * into the STATUS extra.
	 */
	private volatile PlaylistStatus					status		= PlaylistStatus.UNKNOWN;
	
	public Shoutcastradio_1606107851_5122122717_PlaylistManager() {
		super( "Shoutcastradio_1606107851_5122122717_PlaylistManager" );
	}
	
	static void setSharedPlaylist( Playlist playlist ) {
		sharedPlaylist = playlist;
	}
	
	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		broadcastManager = LocalBroadcastManager.getInstance( this );
	}
	
	@Override
	public void onDestroy() {
		// While a save is running the loader is left alone, so a save in progress is not marked
		// cancelled when the service is destroyed.
		if ( status != PlaylistStatus.SAVING ) {
			if ( loader != null && (loader.isLoading() || loader.isSaving()) ) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		if ( expander != null && (expander.isPending() || expander.isRunning()) ) {
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		if ( intent != null ) {
			String action = intent.getAction();
			
			// Sets flags that onHandleIntent checks after its work; the cancelled flag is never
			// reset in this class, so it holds for the rest of this instance.
			if ( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.action.CANCEL".equals( action ) ) {
				cancelled = true;
				
				if ( loader != null ) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if ( expander != null ) {
					expander.cancel();
				}
				
				stopSelf();
			}
		}
		
		// The CANCEL intent is still queued by super, but onHandleIntent has no branch for it, so
		// it does nothing there.
		return super.onStartCommand( intent, flags, startId );
	}
	
	@Override
	protected void onHandleIntent( Intent intent ) {
		if ( intent != null ) {
			final String action = intent.getAction();
			
			if ( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.action.LOAD".equals( action ) ) {
				setStatus( PlaylistStatus.LOADING );
				
				final String playlistFilename = intent.getStringExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME" );
				
				// The default is 1000*60*60*24 = 86,400,000 ms, one day; createLoadIntent sends 0,
				// which turns the age check off.
				final long maxAgeMillis = intent.getLongExtra( "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000 * 60 * 60 * 24 );
				
				if ( playlistFilename != null && !"".equals( playlistFilename ) ) {
					final Playlist playlist = loadPlaylist( playlistFilename, maxAgeMillis );
					
					// Checked after loading because a cancel can arrive mid-load, and a cancel
					// wins even when a playlist was returned.
					if ( cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()) ) {
						setStatus( PlaylistStatus.CANCELLED_LOADING );
						
						broadcastError( playlistFilename, null );
					} else if ( playlist != null ) {
						if ( playlist != null ) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.broadcast.PLAYLIST_LOADED" );
							broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
							// Set before sending so receivers that call getSharedPlaylist see the
							// new playlist.
							sharedPlaylist = playlist;
							broadcastIntent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME", playlistFilename );
							broadcastIntent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id );
							broadcastManager.sendBroadcast( broadcastIntent );
						}
					} else {
						// With no cancel and no playlist, status holds the reason loadPlaylist
						// set: STALE, NOT_FOUND or ERROR_LOADING.
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
						broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
						broadcastIntent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name() );
						broadcastIntent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME", playlistFilename );
						broadcastManager.sendBroadcast( broadcastIntent );
					}
				} else {
					// A missing or empty filename fails at once, without creating a loader.
					setStatus( PlaylistStatus.ERROR_LOADING );
					
					broadcastError( playlistFilename, null );
				}
			} else if ( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.action.EXPAND".equals( action ) ) {
				setStatus( PlaylistStatus.EXPANDING );
				
				// Read once into a local so a later setSharedPlaylist can't change the source
				// part-way through.
				final Playlist simplePlaylist = sharedPlaylist;
				
				if ( simplePlaylist != null ) {
					final String simplePlaylistId = simplePlaylist.id;
					final int filesResId = intent.getIntExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0 );
					final int titlesResId = intent.getIntExtra( "com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0 );
					final int descriptionsResId = intent.getIntExtra( "com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
					final int typesResId = intent.getIntExtra( "com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
					final String expandedPlaylistFilename = intent.getStringExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME" );
					// A null filename passes the empty test; savePlaylist then rejects it and
					// reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals( expandedPlaylistFilename )
							&& intent.getBooleanExtra( "com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false );
					
					Playlist playlist;
					
					if ( cancelled ) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						
						broadcastError( null, simplePlaylist.id );
						
						return;
					} else if ( simplePlaylist != null ) {
						final Resources resources = getResources();
						
						if ( resources != null ) {
							// Stored in the field so a CANCEL or onDestroy can stop it while
							// expand runs.
							expander = new Playlist.PlaylistExpander( simplePlaylist.id, simplePlaylist.title );
							
							playlist = null;
							
							if ( expander != null ) {
								// A missing extra gives resource id 0, which getStringArray
								// rejects by throwing Resources.NotFoundException: ERROR_EXPANDING.
								try {
									final String[] fileUrls = resources.getStringArray( filesResId );
									final String[] trackTitles = resources.getStringArray( titlesResId );
									final String[] trackDescriptions = resources.getStringArray( descriptionsResId );
									final String[] trackTypes = resources.getStringArray( typesResId );
									
									// The metadata is copied from the simple playlist; only the
									// track list comes from resources.
									expander.description = simplePlaylist.description;
									expander.author = simplePlaylist.author;
									expander.imageUrl = simplePlaylist.imageUrl;
									expander.category = simplePlaylist.category;
									
									playlist = expander.expand( fileUrls, trackTitles, trackDescriptions, trackTypes ).build();
								} catch ( Resources.NotFoundException e ) {
									e.printStackTrace();
								}
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					
					// Expanding was cancelled: don't broadcast playlist expanded.
					
					if ( expander != null && expander.isCancelled() ) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						
						broadcastError( null, simplePlaylistId );
					} else if ( playlist != null ) {
						// Status becomes EXPANDED before AudioService and the broadcast are told,
						// so a getStatus from either already sees it.
						setStatus( PlaylistStatus.EXPANDED );
						
						AudioService.onPlaylistExpanded( playlist );
						
						if ( playlist != null ) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
							broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
							sharedPlaylist = playlist;
							broadcastIntent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id );
							broadcastManager.sendBroadcast( broadcastIntent );
						}
						
						// Saving comes after the expanded broadcast, so PLAYLIST_SAVED or ERROR
						// follows PLAYLIST_EXPANDED.
						if ( saveAfterExpanding ) {
							savePlaylist( playlist, expandedPlaylistFilename );
						}
					} else {
						// Reached when Resources was null or a resource lookup threw, leaving
						// playlist null.
						setStatus( PlaylistStatus.ERROR_EXPANDING );
						
						broadcastError( null, simplePlaylistId );
					}
				} else {
					// EXPAND needs a shared playlist from an earlier LOAD or setSharedPlaylist.
					setStatus( PlaylistStatus.ERROR_EXPANDING );
					
					broadcastError( null, null );
				}
			} else if ( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.action.SAVE".equals( action ) ) {
				setStatus( PlaylistStatus.SAVING );
				
				// Saves whatever is shared now; a null playlist or filename ends in ERROR_SAVING.
				final Playlist playlist = sharedPlaylist;
				final String playlistFilename = intent.getStringExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME" );
				
				savePlaylist( playlist, playlistFilename );
			}
		}
	}
	
	/**
	 * Returns a playlist only if the load was not cancelled, did not fail and is fresh, and sets
	 * exactly one of FRESH, STALE, ERROR_LOADING or NOT_FOUND. The loader goes in the field first
	 * so a CANCEL can reach it.
	 */
	private Playlist loadPlaylist( String filename, long maxAgeMillis ) {
		Playlist playlist = null;
		
		loader = new Playlist.PlaylistLoader();
		
		if ( loader != null ) {
			try {
				// Taken before load so time spent reading does not count toward the playlist's
				// age.
				final long now = System.currentTimeMillis();
				
				loader.load( this, filename );
				
				if ( !loader.isCancelled() && !loader.hasFailed() ) {
					// Example: now 90,000,000 and timestamp 10,000,000 give 80,000,000 ms, under
					// 86,400,000, so it is FRESH. A timestamp in the future gives a negative age
					// and counts as STALE, and a maxAgeMillis of 0 or less skips the check.
					final long millisBehindTimeLoaded = now - loader.timestamp;
					
					if ( maxAgeMillis > 0 && (millisBehindTimeLoaded < 0 || millisBehindTimeLoaded > maxAgeMillis) ) {
						setStatus( PlaylistStatus.STALE );
					} else {
						playlist = loader.getPlaylist( this );
						
						setStatus( PlaylistStatus.FRESH );
						
						AudioService.onPlaylistLoaded( playlist );
					}
				} else {
					setStatus( PlaylistStatus.ERROR_LOADING );
				}
			} catch ( FileNotFoundException e ) {
				// Caught before IOException, which it extends, so a missing file reports NOT_FOUND
				// rather than ERROR_LOADING.
				setStatus( PlaylistStatus.NOT_FOUND );
			} catch ( IOException e ) {
				e.printStackTrace();
				
				setStatus( PlaylistStatus.ERROR_LOADING );
			}
		}
		
		return playlist;
	}
	
	/**
	 * On success sets SAVED and broadcasts PLAYLIST_SAVED. A null playlist, a null or empty
	 * filename or an IOException all fall through to ERROR_SAVING and an ERROR broadcast carrying
	 * the filename.
	 */
	private void savePlaylist( Playlist playlist, String filename ) {
		if ( playlist != null && filename != null && !"".equals( filename ) ) {
			setStatus( PlaylistStatus.SAVING );
			
			// Replaces the loader field, so a CANCEL during the save marks this loader.
			loader = new Playlist.PlaylistLoader( playlist );
			
			if ( loader == null ) {
				return;
			}
			
			try {
				loader.save( this, filename );
				
				setStatus( PlaylistStatus.SAVED );
				
				broadcastPlaylistSaved( filename );
				
				return;
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		
		setStatus( PlaylistStatus.ERROR_SAVING );
		broadcastError( filename, null );
	}
	
	private void setStatus( PlaylistStatus status ) {
		this.status = status;
		saveStatus( "STATUS", status );
	}
	
	private void saveStatus( String key, PlaylistStatus value ) {
		SharedPreferences preferences = getSharedPreferences( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager", MODE_PRIVATE );
		if ( preferences != null ) {
			SharedPreferences.Editor editor = preferences.edit();
			if ( editor != null ) {
				editor.putString( key, value.name() );
				// commit writes synchronously on this worker thread, so a getStatus right after
				// setStatus returns sees the new value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns UNKNOWN until any status has been saved; the stored string is always an enum name
	 * written by saveStatus, which valueOf maps back.
	 */
	static PlaylistStatus getStatus( ContextWrapper contextWrapper ) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences preferences = contextWrapper.getSharedPreferences( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager", MODE_PRIVATE );
		if ( preferences != null && preferences.contains( "STATUS" ) ) {
			String statusValue = preferences.getString( "STATUS", PlaylistStatus.UNKNOWN.name() );
			
			status = PlaylistStatus.valueOf( statusValue );
		}
		
		return status;
	}
	
	static boolean isExpanding( ContextWrapper contextWrapper ) {
		return getStatus( contextWrapper ) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding( ContextWrapper contextWrapper ) {
		PlaylistStatus status = getStatus( contextWrapper );
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding( ContextWrapper contextWrapper ) {
		PlaylistStatus status = getStatus( contextWrapper );
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * A max age of 0 disables the staleness test, so any readable saved playlist is accepted.
	 */
	static Intent createLoadIntent( Context context, String playlistFilename ) {
		Intent intent = new Intent( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1606107851_5122122717_PlaylistManager.class );
		intent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME", playlistFilename );
		intent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L );
		return intent;
	}
	
	private void broadcastPlaylistSaved( String filename ) {
		final Intent intent = new Intent();
		intent.setAction( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.broadcast.PLAYLIST_SAVED" );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		intent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename );
		broadcastManager.sendBroadcast( intent );
	}
	
	/**
	 * The STATUS extra reads the current field, so callers set the status first; filename and
	 * playlist id are added only when non-null.
	 */
	private void broadcastError( String filename, String playlistId ) {
		Intent intent = new Intent();
		intent.setAction( "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.broadcast.ERROR" );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		intent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name() );
		if ( filename != null ) {
			intent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename );
		}
		if ( playlistId != null ) {
			intent.putExtra( "com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlistId );
		}
		broadcastManager.sendBroadcast( intent );
	}
	
	/**
	 * Common prefix of the action and broadcast strings used above, for receivers to build filters
	 * from.
	 */
	public static String getActionPrefix() {
		return "com.FenteTra.myapp.Shoutcastradio_1606107851_5122122717.PlaylistManager.";
	}
}
