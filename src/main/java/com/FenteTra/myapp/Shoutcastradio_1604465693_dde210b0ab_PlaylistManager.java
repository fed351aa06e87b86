/*
 * An IntentService that loads, expands and saves playlists on its worker thread, reports each
 * outcome as a local broadcast and records its progress in shared preferences. onHandleIntent
 * dispatches on the prefixed LOAD, EXPAND or SAVE action. A successful LOAD or EXPAND stores its
 * result in the static sharedPlaylist, and EXPAND and SAVE read their input from there, so they
 * need an earlier LOAD, EXPAND or setSharedPlaylist. CANCEL is caught in onStartCommand so it can
 * flag the running loader or expander while the worker thread is busy. Other components poll
 * progress through readStatus and the is… helpers.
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

//******************************************************************************
public class Shoutcastradio_1604465693_dde210b0ab_PlaylistManager extends IntentService
{
    /**
     * Volatile because these fields are written on the worker thread but read in onStartCommand
     * and onDestroy, which run on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only ever set to true, so once a CANCEL arrives, later LOAD and EXPAND requests handled by
     * this same instance are reported as cancelled.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcaster;
    
    //hold a reference to the latest playlist in memory
    private static Playlist sharedPlaylist;
    
    static void setSharedPlaylist(Playlist p)
    {
    	sharedPlaylist = p;
    }
    
    static Playlist getSharedPlaylist()
    {
    	return sharedPlaylist;
    }
    
    //--------------------------------------------------------------
    public Shoutcastradio_1604465693_dde210b0ab_PlaylistManager()
    {
        super("Shoutcastradio_1604465693_dde210b0ab_PlaylistManager");
    }
    
	//--------------------------------------------------------------
	@Override
	public void onCreate()
    {
        super.onCreate();
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    //--------------------------------------------------------------
	@Override
	public void onDestroy()
    {
    	// While saving, the loader field holds the loader that is writing the file, so it is
    	// deliberately not marked cancelled.
    	if (status != PlaylistStatus.SAVING)
    	{
    		if (loader != null && (loader.isRunning() || loader.isPending()))
    			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;	
    	}

    	if (expander != null && (expander.isRunning() || expander.isPending()))
    			expander.cancel();
    	
        super.onDestroy();
    }
    
    //--------------------------------------------------------------
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
    {
		if (intent != null)
		{
			String action = intent.getAction();
			// onStartCommand runs at once on the main thread, whereas onHandleIntent handles
			// intents one at a time. Handling CANCEL here lets it reach a load or expansion that
			// is still running.
			if ((getActionPrefix() + "action.CANCEL").equals(action))
			{
	    		cancelled = true;
	    		
	    		if (loader != null)
	                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
	
	        	if (expander != null)
	                expander.cancel();
	        	
	            stopSelf();
			}
		}
        
		// super queues the intent for onHandleIntent, including CANCEL, which is a no-op there.
		return super.onStartCommand(intent, flags, startId);
    }

    //--------------------------------------------------------------
    @Override
    protected void onHandleIntent(Intent intent)
    {
    	if (intent == null) return;
    	
        final String action = intent.getAction();
        if ((getActionPrefix() + "action.LOAD").equals(action))
        {
        	setStatus(PlaylistStatus.LOADING);
        	
            String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
            //default maximum age: one day
            long maxAge = intent.getLongExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
            if (filename != null && !"".equals(filename))
            {
                Playlist playlist = loadPlaylist(filename, maxAge);
                
                // Cancellation is checked after the load returns, so a cancel wins even if a
                // playlist was read. A cancelled expander left from an earlier EXPAND also counts
                // here.
                if (cancelled || (loader != null && loader.isCancelled()) || expander != null && expander.isCancelled())
                {
                	setStatus(PlaylistStatus.CANCELLED_LOADING);
                	broadcastError(filename, null);
                }
                else
                {
                	if (playlist != null)
                	{
                		//broadcast success status
                		if (playlist != null)
                		{
                	        Intent broadcast = new Intent();
                	        broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
                	        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                	        // Stored before sending so that receivers can fetch it through
                	        // getSharedPlaylist.
                	        sharedPlaylist = playlist;
                	        broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
                	        broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                	        broadcaster.sendBroadcast(broadcast);
                		}
                	}
                	else
                	{
	                	//broadcast that the playlist was not loaded
            	        Intent broadcast = new Intent();
            	        broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
            	        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            	        // Status is whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
            	        broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
            	        broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
            	        broadcaster.sendBroadcast(broadcast);	
                	}
                }
            }
            else
            {
            	// Reached when the filename extra is null or empty.
            	setStatus(PlaylistStatus.ERROR_LOADING);
            	broadcastError(filename, null);
            }
        }
        else if ((getActionPrefix() + "action.EXPAND").equals(action))
        {
        	setStatus(PlaylistStatus.EXPANDING);
        	
        	Playlist playlist = null;
        	String playlistID = null;
            // Read into a local once, so a concurrent setSharedPlaylist cannot change the source
            // partway through the expansion.
            final Playlist sourcePlaylist = sharedPlaylist;
    		
    		if (sourcePlaylist != null)
    		{
    			playlistID = sourcePlaylist.id;
    			
    			// A missing extra gives 0 for each id.
    			int filesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.FILES_RES_ID", 0);
    			int titlesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TITLES_RES_ID", 0);
    			int descriptionsResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
    			int trackTypesResId = intent.getIntExtra("com.FenteTra.myapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
    			
    			boolean save = false;
    			String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
    			
    			// A save is scheduled only when SAVE_AFTER_EXPANDING is true and the filename is
    			// not empty. A null filename passes this test, and savePlaylist then reports
    			// ERROR_SAVING.
    			if (!"".equals(filename))
    			{
    				if (intent.getBooleanExtra("com.FenteTra.myapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
    					save = true;
    			}
    			
    			if (cancelled)
    			{
    				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    				broadcastError(null, sourcePlaylist.id);
    				return;
    			}
    			else
                {
					if (sourcePlaylist != null)
					{
						Resources rs = getResources();
						if (rs != null)
						{
							expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
		                    if (expander != null)
		                    {
		                    	// a missing resource id is 0, which getStringArray cannot
		                    	// resolve: the expansion then ends in ERROR_EXPANDING
		                    	try
		                    	{
		                    		String[] files = rs.getStringArray(filesResId);
		                    		String[] titles = rs.getStringArray(titlesResId);
		                    		String[] descriptions = rs.getStringArray(descriptionsResId);
		                    		String[] trackTypes = rs.getStringArray(trackTypesResId);
		
		                    		//expand to a new playlist
		                    		expander.title = sourcePlaylist.title;
		                    		expander.author = sourcePlaylist.author;
		                    		expander.description = sourcePlaylist.description;
		                    		expander.category = sourcePlaylist.category;
		                    		
		                    		// The title, author, description and category are copied from
		                    		// the source first, so the built playlist carries the source's
		                    		// metadata along with the tracks expanded from the four
		                    		// arrays.
		                    		playlist = expander.expand(files, titles, descriptions, trackTypes).build();
		                    	}
		                    	catch (Resources.NotFoundException e)
		                    	{
		                    		e.printStackTrace();
		                    	}
		                    }
		                    else
		                    	playlist = null;
						}
						else
							playlist = null;
					}
					else
						playlist = null;
                }
    			
    			// A cancel that arrives during expansion takes precedence over any result. If an
    			// exception left playlist null, the outcome is ERROR_EXPANDING.
    			if ((expander != null && expander.isCancelled()))
    			{
    				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    				broadcastError(null, playlistID);
    			}
    			else if (playlist != null)
    			{
    				setStatus(PlaylistStatus.EXPANDED);
    				
    				// AudioService is told before the broadcast goes out.
    				AudioService.onPlaylistExpanded(playlist);
    				
    				//broadcast success status
            		if (playlist != null)
            		{
            	        Intent broadcast = new Intent();
            	        broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
            	        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            	        sharedPlaylist = playlist;
            	        broadcast.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            	        broadcaster.sendBroadcast(broadcast);
            		}
            		
    				//save after expanding if necessary
    				if (save)
    				{
    					// The save runs after the EXPANDED broadcast. The status then moves on
    					// from EXPANDED to SAVING and ends as SAVED or ERROR_SAVING.
    					savePlaylist(playlist, filename);
    				}
    			}
    			else
    			{
    				setStatus(PlaylistStatus.ERROR_EXPANDING);
    				broadcastError(null, playlistID);
    			}
    		}
    		else
    		{
    			//no playlist to expand!
    			setStatus(PlaylistStatus.ERROR_EXPANDING);
    			broadcastError(null, playlistID);
    		}
        }
        else if ((getActionPrefix() + "action.SAVE").equals(action))
        {
        	setStatus(PlaylistStatus.SAVING);
        	
        	String filename = intent.getStringExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME");
        	
        	// If no playlist is shared yet, savePlaylist ends in ERROR_SAVING.
        	savePlaylist(sharedPlaylist, filename);
        }
        else if ((getActionPrefix() + "action.CANCEL").equals(action))
        {
        	//handled in onStartCommand
        }
    }
	
    //--------------------------------------------------------------
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        // Kept in the field so that onStartCommand and onDestroy can mark this load cancelled.
        loader = new Playlist.PlaylistLoader();
        if (loader != null)
        {
            try
            {
                // Taken before the load, so the time spent reading the file is not counted in the
                // playlist's age.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed())
                {
	                //reject the playlist if it is older than maxAge
		            long age = now - loader.timestamp;
		            // A maxAge of 0 or less disables the check. With maxAge = 86,400,000 (one day)
		            // and a timestamp 90,000,000 ms before now, age exceeds maxAge, so the result
		            // is STALE. A negative age, meaning a timestamp in the future, is also STALE.
		            if (maxAge > 0 && (age < 0 || age > maxAge))
		            {
		            	setStatus(PlaylistStatus.STALE);
		            	return null;
		            }
		            else
		            {
		                Playlist playlist = loader.getPlaylist(this);
		                setStatus(PlaylistStatus.FRESH);
		                AudioService.onPlaylistLoaded(playlist);
		                return playlist;
		            }
                }
                // Reached when the loader reports cancelled or failed without throwing.
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
            catch (FileNotFoundException ex)
            {
            	setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
                
        // This is reached after an exception, or when the loader reports cancelled or failed.
        return null;
    }
    
    //--------------------------------------------------------------
	private void savePlaylist(Playlist playlist, String filename)
    {
    	// Rejects a null playlist and a null or empty filename. Both cases fall through to the
    	// ERROR_SAVING broadcast below, as does an IOException from save.
    	if (playlist != null && filename != null && !"".equals(filename))
        {
    		setStatus(PlaylistStatus.SAVING);
    		
    		//Save the playlist to the filename
    		loader = new Playlist.PlaylistLoader(playlist);
    		if (loader == null) 
    			return;
    		
    		try
			{
    			loader.save(Shoutcastradio_1604465693_dde210b0ab_PlaylistManager.this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
        }
    	
    	setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
    }
    
    //--------------------------------------------------------------
    private void setStatus(PlaylistStatus status)
    {
    	// Updates the in-memory field and the preferences file together. commit writes
    	// synchronously, so readStatus sees the new value as soon as this returns.
    	this.status = status;
    	persistStatus("STATUS", status);
    }
    
    //--------------------------------------------------------------
    private void persistStatus(String key, PlaylistStatus status)
    {
    	  // The preferences file name is the action prefix without its trailing dot, the same name
    	  // readStatus uses. Mode 0 is MODE_PRIVATE.
    	  SharedPreferences settings = getSharedPreferences(getActionPrefix().substring(0, getActionPrefix().length() - 1), 0);
    	  if (settings != null)
    	  {
    		  SharedPreferences.Editor editor = settings.edit();
    		  if (editor != null)
    		  {
		    	  editor.putString(key, status.name());
		    	  editor.commit();
    		  }
    	  }
    }
    
    //--------------------------------------------------------------
    static PlaylistStatus readStatus(ContextWrapper context)
    {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	
    	// Reads the persisted value, not the instance field, so it works from any component and
    	// still reports the last state after the service has stopped.
    	SharedPreferences settings = context.getSharedPreferences(getActionPrefix().substring(0, getActionPrefix().length() - 1), Context.MODE_PRIVATE);
    	if (settings != null)
    		if (settings.contains("STATUS"))
    			status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    
    	return status;
    }
    
    //--------------------------------------------------------------
    static boolean isExpanding(ContextWrapper context)
    {
    	// True only while an expansion is in progress, as recorded by setStatus.
    	return readStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    //--------------------------------------------------------------
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
    	PlaylistStatus status = readStatus(context);
    	// Lets callers avoid queuing a second request while a playlist is being read or built.
    	return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    //--------------------------------------------------------------
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
    	PlaylistStatus status = readStatus(context);
    	// Lets callers detect an in-progress write, including the save that can follow an
    	// expansion.
    	return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    //--------------------------------------------------------------
    static Intent createLoadIntent(Context context, String playlistFile)
    {
    	// The component is set explicitly, so the intent always starts this service.
    	Intent mIntent = new Intent(getActionPrefix() + "action.LOAD", null, context, Shoutcastradio_1604465693_dde210b0ab_PlaylistManager.class);
    	mIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", playlistFile);
    	// 0 disables the staleness check, so a load from this intent is never rejected as STALE.
    	mIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    	return mIntent;
    }
    
    //--------------------------------------------------------------
	private void broadcastSaved(String filename)
	{
		Intent mIntent = new Intent();
        mIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(mIntent);
	}
	
	//--------------------------------------------------------------
	private void broadcastError(String filename, String playlistID)
	{
		// Sends a single ERROR action for every failure kind. Receivers tell them apart by the
		// STATUS extra.
		Intent mIntent = new Intent();
        mIntent.setAction(getActionPrefix() + "broadcast.ERROR");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is read at send time, so the value set just before each call is what
        // receivers see, such as NOT_FOUND or CANCELLED_EXPANDING.
        mIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        	mIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.FILENAME", filename);
        if (playlistID != null)
        	mIntent.putExtra("com.FenteTra.myapp.PlaylistManager.extra.PLAYLIST_ID", playlistID);
        broadcaster.sendBroadcast(mIntent);
	}
	
    //--------------------------------------------------------------
	public static String getActionPrefix()
	{
		// Shared prefix for incoming actions and outgoing broadcasts. With its final dot removed,
		// it also names the preferences file.
		return "com.FenteTra.myapp.Shoutcastradio_1604465693_dde210b0ab.PlaylistManager.";
	}
}
