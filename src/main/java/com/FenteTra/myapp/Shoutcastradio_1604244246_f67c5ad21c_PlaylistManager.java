/*
 * Loads, expands and saves a Playlist on an IntentService worker thread, reports each outcome
 * through local broadcasts, and stores a PlaylistStatus in shared preferences so other components
 * can poll it with the static readers. Load, expand and save requests are queued and run one at a
 * time in onHandleIntent. Cancel requests are acted on in onStartCommand on the main thread, so
 * they reach the running loader or expander without waiting in the queue. A loaded or expanded
 * playlist is passed on through a static cache, and expand and save work on whatever an earlier
 * load or expansion left there.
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

public class Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager extends IntentService {
	/**
	 * Written on the worker thread and read on the main thread in onDestroy, hence volatile; its
	 * name is also sent as EXTRA_STATUS in error and not-loaded broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced by each load and save, so a cancel affects only the most recent loader.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Only ever set to true here, so once a cancel arrives every later load or expand handled by
	 * this service instance reports as cancelled.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so it outlives this service instance and is shared by all code in the process that
	 * calls the accessors.
	 */
	private static Playlist cachedPlaylist;
	static void setCachedPlaylist(Playlist playlist){
		cachedPlaylist = playlist;
	}
	static Playlist getCachedPlaylist(){ return cachedPlaylist; }
	
	public Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager() {
		super("Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager");
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	    broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy(){
		// While saving, the loader is left alone so a save in progress is not cut short when the
		// service is destroyed.
		if(status != PlaylistStatus.SAVING){
			if(loader != null && (loader.isLoading() || loader.isSaving())) 
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if(expander != null && (expander.isPending() || expander.isRunning())) 
			expander.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    if (intent != null) {
	        final String action = intent.getAction();
	        // Handled before super.onStartCommand queues the intent; when onHandleIntent later
	        // receives this action it does nothing.
	        if (ACTION_CANCEL.equals(action)) {
	        	cancelled = true;
	    		if(loader != null) loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
	    		if(expander != null) expander.cancel();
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
	            // The default is 24 hours, 1000*60*60*24 = 86,400,000 ms; createLoadIntent sends 0
	            // instead, which turns off the age check in loadPlaylist.
	            final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000*60*60*24);
	            
	    	    Playlist playlist = null;
	        	if(filename != null && !"".equals(filename)){
		    		playlist = loadPlaylist(filename, maxAgeMillis);
		    		// Cancellation is checked after loadPlaylist returns, so a cancel that arrives
		    		// late still turns a finished load into CANCELLED_LOADING.
		    		if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())){
		    	    	setStatus(PlaylistStatus.CANCELLED_LOADING);
		    	   		broadcastError(filename, null);
		    	   		return;
		    		}
	        	}
	        	else{
	    	    	setStatus(PlaylistStatus.ERROR_LOADING);
	    	   		broadcastError(filename, null);
	    	   		return;
	        	}
	        	// A null playlist here means loadPlaylist left the reason in status, such as
	        	// STALE, NOT_FOUND or ERROR_LOADING, and that name goes out with the not-loaded
	        	// broadcast.
	        	if(playlist != null){
	        		if(playlist != null){
		    			Intent broadcastIntent = new Intent();
		    			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
		    			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		    			// The cache is filled before the broadcast is sent, so a receiver that
		    			// looks the id up with getCachedPlaylist finds this playlist.
		    			setCachedPlaylist(playlist);
		    			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		    			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		    			broadcastManager.sendBroadcast(broadcastIntent);
	        		}
	        		return;
	        	}
	        	else{
	        		Intent broadcastIntent = new Intent();
	    			broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
	    			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
	        		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	    			broadcastManager.sendBroadcast(broadcastIntent);
        			return;
	        	}
	        } 
	        else if (ACTION_EXPAND.equals(action)) {
	    		setStatus(PlaylistStatus.EXPANDING);
	        	
	    		Playlist playlist = getCachedPlaylist();
	    		if(playlist == null){
	    	    	setStatus(PlaylistStatus.ERROR_EXPANDING);
	    	   		broadcastError(null, null);
	    	   		return;
	    		}
	    		// Kept so error broadcasts carry the id of the playlist that was being expanded.
	    		String oldPlaylistId = playlist.id;
	        	// Zero is the default when an extra is missing, and getStringArray fails on it, so
	        	// the expansion then ends in ERROR_EXPANDING.
	        	int fileItemsArrayResId = intent.getIntExtra(EXTRA_FILES_RES_ID,0);
	        	int titleItemsArrayResId = intent.getIntExtra(EXTRA_TITLES_RES_ID,0);
	        	int descriptionItemsArrayResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,0);
	        	int trackTypeItemsArrayResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,0);
	        	String filename = intent.getStringExtra(EXTRA_FILENAME);
		    	// With a null filename this test still passes, since "".equals(null) is false;
		    	// savePlaylist then rejects the null name and reports ERROR_SAVING.
		    	boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
	        	
	    	    Playlist expandedPlaylist = null;
	    	    if(cancelled){
	    	    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    	   		broadcastError(null, playlist.id);
	    	   		return;
	    	    }
	    	    else if(playlist != null){
	    	    	Resources resources = getResources();
	    	    	if(resources != null){
		    			 // Stored in the field before expanding so a cancel from onStartCommand
		    			 // can reach it while expand runs.
		    			 expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
		        		if(expander != null){
			        		try{
				        		String[] fileItems = resources.getStringArray(fileItemsArrayResId);
				        		String[] titleItems = resources.getStringArray(titleItemsArrayResId);
				        		String[] descriptionItems = resources.getStringArray(descriptionItemsArrayResId);
				        		String[] trackTypeItems = resources.getStringArray(trackTypeItemsArrayResId);
				        		// Copies the metadata that the expander's constructor does not
				        		// take.
				        		expander.author = playlist.author;
				        		expander.imageUrl = playlist.imageUrl;
				        		expander.description = playlist.description;
				        		expander.category = playlist.category;
				        		expandedPlaylist = expander.expand(fileItems, titleItems, descriptionItems, trackTypeItems).build();
			        		}
			        		catch(Resources.NotFoundException e){
			        			e.printStackTrace();
			        		}
		        		}
	    	    	}
	    	    } 
	    	    // A cancel during the expansion ends here before any success handling.
	    	    if(expander != null && expander.isCancelled()){
	    	    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    	   		broadcastError(null, oldPlaylistId);
	    	   		return;
	    	    }
		    	else if(expandedPlaylist == null){
	    	    	setStatus(PlaylistStatus.ERROR_EXPANDING);
	    	   		broadcastError(null, oldPlaylistId);
	    	   		return;
		    	}
		    	else{
	    	    	setStatus(PlaylistStatus.EXPANDED);
	    	    	// AudioService receives the expanded playlist before the broadcast is sent and
	    	    	// before the cache is updated.
	    	    	AudioService.onPlaylistExpanded(expandedPlaylist);
	    	    	
	        		if(expandedPlaylist != null){
	        			Intent broadcastIntent = new Intent();
	        			broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
	        			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        			setCachedPlaylist(expandedPlaylist);
	        			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
	        			broadcastManager.sendBroadcast(broadcastIntent);
	        		}
	    	    	
		    		// Saving happens after the expanded broadcast, so status moves from EXPANDED
		    		// to SAVING and then to SAVED or ERROR_SAVING, with a second broadcast for the
		    		// save.
		    		if(save){
		    			savePlaylist(expandedPlaylist, filename);
		    		}
		    		return;
		    	}
	        } 
	        else if (ACTION_SAVE.equals(action)) {
	        	// Set first so that onDestroy sees SAVING and leaves the loader running.
	        	setStatus(PlaylistStatus.SAVING);
	        	
	    		final Playlist playlist = getCachedPlaylist();
	            final String filename = intent.getStringExtra(EXTRA_FILENAME);

	            savePlaylist(playlist, filename);
	    		return;
	        } 
	        else if (ACTION_CANCEL.equals(action)){
	        	// cancelling is handled in onStartCommand()
	        }
	    }
	}

	/**
	 * Returns the playlist only when it is fresh. In every other case it returns null and leaves
	 * the reason in status, except after a cancel, where status stays LOADING for the caller to
	 * replace.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis){
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if(loader != null){
    		try {
    	    	// Read before load, so the time spent loading does not count toward the age.
    	    	long dateNow = System.currentTimeMillis();
    			loader.load(this, filename);
    			
        		if(!loader.isCancelled() && !loader.hasFailed()){
	    	    	long dateLastSaved = loader.timestamp;
	    	    	long ageMillis = dateNow - dateLastSaved;
	    	    	// Example: with maxAgeMillis 86,400,000 and a file saved 25 hours ago,
	    	    	// ageMillis is 90,000,000, which is larger, so the result is STALE. A
	    	    	// timestamp in the future gives a negative age and is also stale. Any
	    	    	// maxAgeMillis of zero or less accepts every age.
	    	    	if(maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)){
	    	    		setStatus(PlaylistStatus.STALE);
	    	    	}
	    	    	else{
	    	    		playlist = loader.getPlaylist(this);
	    	        	setStatus(PlaylistStatus.FRESH);
	    	    		AudioService.onPlaylistLoaded(playlist);
	    	    	}
    			}
    			else{
    				setStatus(PlaylistStatus.ERROR_LOADING);
    			}
    		}
    		catch (FileNotFoundException e) {
    	    	setStatus(PlaylistStatus.NOT_FOUND);
    		} catch (IOException e) {
    			e.printStackTrace();
    	    	setStatus(PlaylistStatus.ERROR_LOADING);
    		}
		}
		return playlist;
	}
	
	/**
	 * Reports its own outcome through a saved or error broadcast, so callers only need to return
	 * afterwards.
	 */
	private void savePlaylist(Playlist playlist, String filename){
		if(playlist == null || filename == null || "".equals(filename)){
	    	setStatus(PlaylistStatus.ERROR_SAVING);
	   		broadcastError(filename, null);
	   		return;
		}
   
    	setStatus(PlaylistStatus.SAVING);

    	// Assigned to the shared field, so a cancel from onStartCommand can set its state during
    	// the save, while onDestroy leaves it alone.
    	loader = new Playlist.PlaylistLoader(playlist);
    	
    	if(loader == null) return;
    	
        try {
			loader.save(this, filename);
	    	setStatus(PlaylistStatus.SAVED);
	    	broadcastSaved(filename);
    		return;
        	
		} catch (IOException e) {
			e.printStackTrace();
		}

    	// Reached only when save throws an IOException.
    	setStatus(PlaylistStatus.ERROR_SAVING);
   		broadcastError(filename, null);
	}
	
	/**
	 * The status is written with commit, which blocks the worker thread until the value is stored,
	 * so readStatus in another component sees each step right away.
	 */
	private void setStatus(PlaylistStatus s){
		status = s;
		storeStatus("STATUS", s);
	}

	private void storeStatus(String key, PlaylistStatus value){
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if(prefs != null){
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if(prefsEditor != null){
				prefsEditor.putString(key, value.name());
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet. valueOf throws IllegalArgumentException
	 * if the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context){
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if(prefs != null && prefs.contains("STATUS")){
			String statusString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			playlistStatus = PlaylistStatus.valueOf(statusString);
		}
		return playlistStatus;
	}
	
	static boolean isExpanding(ContextWrapper context){
		PlaylistStatus ps = readStatus(context);
		return ps == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading(ContextWrapper context){
		PlaylistStatus ps = readStatus(context);
		// Counts EXPANDING as loading as well.
		return ps == PlaylistStatus.LOADING || ps == PlaylistStatus.EXPANDING;
	}
	
	static boolean isWorking(ContextWrapper context){
		PlaylistStatus ps = readStatus(context);
		// Unlike isLoading, this counts SAVING and EXPANDING but not LOADING.
		return ps == PlaylistStatus.SAVING || ps == PlaylistStatus.EXPANDING;
	}

	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1604244246_f67c5ad21c_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 makes loadPlaylist accept a stored playlist of any age.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	private void broadcastSaved(String filename){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * The second argument is sent as EXTRA_PLAYLIST_ID; null arguments are left out of the intent,
	 * and the current status is always included.
	 */
	private void broadcastError(String filename, String playlistName){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null) broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if(playlistName != null) broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistName);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Shared preferences file that holds the "STATUS" key written by storeStatus and read by
	 * readStatus.
	 */
	private static final String PREFERENCES_NAME = "com.FenteTra.myapp.Shoutcastradio_1604244246_f67c5ad21c.PlaylistManager";

	private static final String ACTION_PREFIX = "com.FenteTra.myapp.Shoutcastradio_1604244246_f67c5ad21c.PlaylistManager.";
	public static String getActionPrefix(){ return ACTION_PREFIX; }
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	/**
	 * Broadcast actions are sent only through LocalBroadcastManager, so only receivers in this
	 * app's process get them.
	 */
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";	
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	// extras use a shorter prefix than actions and broadcasts
	private static final String EXTRA_PREFIX = "com.FenteTra.myapp.PlaylistManager.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
}
