/*
 * Runs an Android service that keeps a catalog of cached audio files keyed by source URI, starts
 * and cancels their downloads, and deletes them. It also saves, loads and merges named catalogs
 * through separate helper services, whose results come back as local broadcasts to four inner
 * receivers. The current catalog lives in audioCache, and catalogs are also registered by file
 * name in a static map that switchCache and the loader receiver look up. Each download start
 * raises a shared foreground notification and a counter, and terminal results lower it; at zero
 * the catalog is flushed if changed and the notification is removed. Status changes from the
 * current map are rebroadcast and stamp a change time that decides whether a save is needed.
 */
package com.FenteTra.myapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lifecycle callbacks and receivers registered through LocalBroadcastManager both run on the main
 * thread, so the fields below are read and written from that thread.
 */
public class AudioCacheService extends Service
	implements AudioCache {

	LocalBroadcastManager localBroadcastManager;

	/**
	 * Registry of catalogs by file name, shared by every instance because it is static; created
	 * lazily by putCacheMap. startSaver registers a map here and passes only the file name to the
	 * saver intent.
	 */
	private static Map<String,AudioCacheMap> cacheMaps;

	/**
	 * The catalog counts as unsaved while lastChangeTime is greater than lastSaveTime. Status
	 * changes and completed loads set lastChangeTime, and only a confirmed SAVED broadcast sets
	 * lastSaveTime, to the time that save started.
	 */
	private long lastChangeTime;
	private long lastSaveTime;
	/**
	 * Recorded when a save starts and copied into lastSaveTime when it succeeds, so changes made
	 * while the save runs still count. Example: a save starts at t=100 and a change lands at
	 * t=150; after SAVED, lastSaveTime is 100 < 150, so the catalog stays unsaved.
	 */
	private long saveStartTime;

	/**
	 * Name of the catalog whose save is in flight, "" when none. startSaver refuses a second save
	 * of the same name, and the saver receiver ignores results for any other name.
	 */
	private String savingFilename;
	/**
	 * When non-empty, a finished, cancelled or failed save starts loadCache on this name and then
	 * clears it.
	 */
	private String queuedFilename = "";
	/**
	 * Name of the selected catalog, "" until selectCache runs. It is the default for save and load
	 * commands, and it is tagged onto download and cancel intents so results can be matched back
	 * to this catalog.
	 */
	private String currentFilename = "";
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private AudioCacheUpdaterReceiver updaterReceiver;

	/**
	 * Optional extra listener, called after the status broadcast when it is not null.
	 */
	private AudioCache.StatusListener statusListener;

	/**
	 * Current catalog; null after onDestroy, which is why every public accessor checks it first.
	 */
	private AudioCacheMap audioCache;
	private AudioCacheMap.DeleteListener deleteListener;
	/**
	 * Both listeners are created once in onCreate and reattached to whichever map becomes current,
	 * so status and delete events keep reaching this service after a catalog switch.
	 */
	private AudioCache.StatusListener broadcastListener;

	/**
	 * Builds the notification channel, the two listeners and an unnamed starting catalog, then
	 * registers the four receivers; the null checks keep a receiver from being registered twice.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		IntentFilter intentFilter;

		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		final NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26. The builder below uses the "audio_cache"
		// id on all versions, and the id must match this channel.
		if (Build.VERSION.SDK_INT >= 26) {

			NotificationChannel channel = new NotificationChannel(
				"audio_cache",
				getString(R.string.audio_manager_notification_channel),
				NotificationManager.IMPORTANCE_LOW
			);

			// The channel is hidden on the lock screen, with no badge, lights or vibration, and
			// low importance, so frequent progress updates stay quiet.
			channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			channel.setShowBadge(false);
			channel.enableLights(false);
			channel.enableVibration(false);
			manager.createNotificationChannel(channel);
		}
		notificationManager = manager;

		deleteListener = new AudioCacheMap.DeleteListener() {

			@Override
			public final void onDeleteResult(String key, String path, boolean result) {

				if (result)
					broadcastDeleted(key, path);
				else
					broadcastErrorMessage(key, getString(R.string.unable_to_delete_file, path));
			}
		};

		// The starting map has no name, because currentFilename is "". The first selectCache
		// therefore merges it into the selected catalog instead of saving it.
		audioCache = new AudioCacheMap(AudioCacheService.defaultCacheSize(), deleteListener);

		broadcastListener = new AudioCache.StatusListener() {

			@Override
			public final void onStatusChanged(String key, CacheItem.State state) {

				// Stamping the change time here makes every state change reported by the map count
				// toward hasUnsavedChanges.
				lastChangeTime = System.currentTimeMillis();

				Intent intent = new Intent();
				intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.STATUS_CHANGE");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.FenteTra.myapp.extra.STATUS", state.name());
				intent.putExtra("com.FenteTra.myapp.extra.FILE", key);
				localBroadcastManager.sendBroadcast(intent);

				if (statusListener != null)
					statusListener.onStatusChanged(key, state);

			}
		};

		audioCache.statusListener = broadcastListener;

		if (downloaderReceiver == null) {

			intentFilter = new IntentFilter("com.FenteTra.myapp.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.FenteTra.myapp.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.FenteTra.myapp.FileDownloader.broadcast.PROGRESS");
			intentFilter.addAction("com.FenteTra.myapp.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.FenteTra.myapp.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			downloaderReceiver = new FileDownloaderReceiver();
			localBroadcastManager.registerReceiver(downloaderReceiver, intentFilter);
		}

		if (saverReceiver == null) {

			intentFilter = new IntentFilter("com.FenteTra.myapp.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			saverReceiver = new AudioCacheSaverReceiver();
			localBroadcastManager.registerReceiver(saverReceiver, intentFilter);
			// Clearing the in-flight save name together with registration lets the first save of
			// any name proceed.
			savingFilename = "";
		}

		if (loaderReceiver == null) {

			intentFilter = new IntentFilter("com.FenteTra.myapp.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			loaderReceiver = new AudioCacheLoaderReceiver();
			localBroadcastManager.registerReceiver(loaderReceiver, intentFilter);
			loaderFilename = "";
		}

		if (updaterReceiver == null) {

			intentFilter = new IntentFilter("com.FenteTra.myapp.AudioCacheUpdater.broadcast.SAVED");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheUpdater.broadcast.CANCELLED");
			intentFilter.addAction("com.FenteTra.myapp.AudioCacheUpdater.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			updaterReceiver = new AudioCacheUpdaterReceiver();
			localBroadcastManager.registerReceiver(updaterReceiver, intentFilter);
		}

	}

	/**
	 * Receivers are unregistered first so no result arrives mid-teardown. savingFilename is
	 * cleared before flushIfChanged, so an unfinished save of the same name cannot block the final
	 * flush.
	 */
	@Override
	public void onDestroy() {

		if (downloaderReceiver != null) {

			localBroadcastManager.unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}

		if (saverReceiver != null) {

			localBroadcastManager.unregisterReceiver(saverReceiver);
			saverReceiver = null;
			savingFilename = "";
		}

		if (loaderReceiver != null) {

			localBroadcastManager.unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loaderFilename = "";
		}

		if (updaterReceiver != null) {

			localBroadcastManager.unregisterReceiver(updaterReceiver);
			updaterReceiver = null;
		}

		// The flush must run while audioCache is still set, because startSaver returns without
		// doing anything for a null map.
		flushIfChanged();

		// Detaching the listeners stops a map still held in the static registry from calling back
		// into this destroyed service.
		if (audioCache != null) {

			audioCache.statusListener = null;
			audioCache.deleteListener = null;
		}
		audioCache = null;

		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
	}

	/**
	 * Dispatches on the intent action. START and SET_ITEM do nothing beyond starting the service,
	 * and START_NOT_STICKY means the system does not restart it after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String action = intent.getAction();

		if (action.equals("com.FenteTra.myapp.AudioCache.action.START")) {
		}
		else if (action.equals("com.FenteTra.myapp.AudioCache.action.SAVE_CACHE")) {

			String filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");

			// An empty or missing file name falls back to the current catalog. If both are empty,
			// startSaver ignores the request.
			if (filename == null || filename.length() == 0)
				if (currentFilename != null && currentFilename.length() > 0)
					filename = currentFilename;

			// With ONLY_IF_CHANGED set, the save happens only when there are unsaved changes;
			// otherwise it is unconditional.
			if (!intent.getBooleanExtra("com.FenteTra.myapp.extra.ONLY_IF_CHANGED", false) || hasUnsavedChanges()) {

				saveCache(filename);
			}
		}
		else if (action.equals("com.FenteTra.myapp.AudioCache.action.LOAD_CACHE")) {

			String filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");

			if (filename == null || filename.length() == 0)
				if (currentFilename != null && currentFilename.length() > 0)
					filename = currentFilename;

			loadCache(filename);
		}
		else if (action.equals("com.FenteTra.myapp.AudioCache.action.SET_ITEM")) {
		}
		else if (action.equals("com.FenteTra.myapp.AudioCache.action.DOWNLOAD")) {

			String fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
			// The AUTOPLAY_INTENT extra is read as a PendingIntent through the parameter type of
			// downloadFile.
			downloadFile(
				fromUri,
				intent.getBooleanExtra("com.FenteTra.myapp.extra.OVERWRITE", false),
				intent.getBooleanExtra("com.FenteTra.myapp.extra.AUTOPLAY", false),
				intent.getParcelableExtra("com.FenteTra.myapp.extra.AUTOPLAY_INTENT")
			);
		}
		else if (action.equals("com.FenteTra.myapp.AudioCache.action.DELETE")) {

			String fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
			deleteCachedFile(fromUri);
		}

		return(START_NOT_STICKY);
	}

	/**
	 * Bound clients get the service instance through ServiceBinder. Returning true from onUnbind
	 * asks the system to call onRebind on later binds.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return(new ServiceBinder<AudioCacheService>(this));
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return(true);
	}

	/**
	 * Capacity given to every AudioCacheMap this service creates.
	 */
	static int defaultCacheSize() {
		return(1024);
	}

	/**
	 * URIs whose downloads are in progress for this service. The set is created on first use and
	 * reset to null whenever a removal empties it.
	 */
	private Set<String> pendingDownloads;

	private void markPending(final String fromUri) {

		if (pendingDownloads == null)
			pendingDownloads = new ArraySet<>();
		pendingDownloads.add(fromUri);
	}

	/**
	 * Null-safe for both the set and the URI. A pending URI makes downloadFile return true without
	 * starting it again.
	 */
	final boolean isPending(final String fromUri) {
		return(pendingDownloads != null && (fromUri != null && pendingDownloads.contains(fromUri)));
	}

	/**
	 * Number of foreground starts not yet matched by a terminal result. Example: two downloads
	 * raise it to 2; the first DOWNLOADED drops it to 1 and the notification stays; the second
	 * drops it to 0, which flushes and leaves the foreground. Values below zero are clamped back
	 * to 0.
	 */
	private int activeDownloadCount;



	/**
	 * Saves under currentFilename only when there are unsaved changes; with no current name,
	 * startSaver does nothing.
	 */
	private void flushIfChanged() {

		if (hasUnsavedChanges()) {

			startSaver(currentFilename, audioCache);
		}
	}

	private NotificationCompat.Builder notificationBuilder;

	/**
	 * The builder is created once and reused. setContentText and setProgress change this shared
	 * instance, so each build carries the latest values. setOnlyAlertOnce keeps updates silent,
	 * and setOngoing keeps the user from dismissing it.
	 */
	private NotificationCompat.Builder getNotificationBuilder() {

		if (notificationBuilder == null)
			notificationBuilder
				= (new NotificationCompat.Builder(
					getApplicationContext(),
					"audio_cache"
				))
				.setContentTitle(getString(R.string.status_downloading))
				.setCategory(Notification.CATEGORY_SERVICE)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker("")
				.setOnlyAlertOnce(true)
				.setOngoing(true)
				.setShowWhen(false);

		return(notificationBuilder);
	}

	/**
	 * Every start reuses the same notification id, so concurrent downloads share one notification
	 * while the counter tracks them.
	 */
	private void startDownloadForeground(final Notification notification) {

		activeDownloadCount++;

		startForeground(
			R.id.audio_download_notification,
			notification
		);
	}

	/**
	 * Returns true when the URI is already pending, already cached with its file on disk, or
	 * handed to the downloader. Returns false for a missing map, an empty URI or unavailable
	 * storage. The pending check comes first, so a repeat request returns true even before the
	 * other checks.
	 */
	public final boolean downloadFile(final String fromUri, final boolean overwrite, final boolean autoplay, final PendingIntent contentIntent) {

		if (isPending(fromUri))
			return(true);

		if (audioCache == null || fromUri == null || fromUri.length() == 0)
			return(false);

		// Without overwrite, an existing item whose file still exists is reported as READY and
		// reused; if the file has vanished, the download goes ahead.
		if (!overwrite) {

			if (audioCache.hasItem(fromUri)) {

				final String path = audioCache.getPath(fromUri);
				if ((new File(path)).exists()) {

					audioCache.setState(fromUri, CacheItem.State.READY);
					broadcastAlreadyInCache(fromUri, path);
					return(true);
				}
			}
		}

		// Storage is checked before startForeground, so no notification appears for a download
		// that cannot start.
		if (!Storage.isAvailable())
			return(false);

		startDownloadForeground(getNotificationBuilder().setContentText("").build());

		// The item becomes QUEUED, and its file name is set before getPath is read, so TO_PATH
		// points at the generated target inside the created directory.
		audioCache.setState(fromUri, CacheItem.State.QUEUED);
		(new File(audioCache.getDirectory()))
			.mkdirs();
		audioCache.setFileName(fromUri, audioCache.createFileName(fromUri));

		Intent intent = new Intent(this, FileDownloader.class);
		intent.putExtra("com.FenteTra.myapp.extra.FROM_URI", fromUri);
		intent.putExtra("com.FenteTra.myapp.extra.TO_PATH", audioCache.getPath(fromUri));
		intent.putExtra("com.FenteTra.myapp.extra.ACCEPT_HEADER", "audio/*");
		intent.putExtra("com.FenteTra.myapp.extra.AUTOPLAY", autoplay);
		// The catalog name travels with the download so the downloader receiver can tell whether
		// the result belongs to the current catalog.
		intent.putExtra("com.FenteTra.myapp.extra.AUDIO_CACHE_FILENAME", currentFilename);
		intent.putExtra("com.FenteTra.myapp.extra.TIMESTAMP", System.currentTimeMillis());
		if (contentIntent != null)
			intent.putExtra(
				"com.FenteTra.myapp.extra.AUTOPLAY_INTENT",
				contentIntent
			);
		intent.putExtra("com.FenteTra.myapp.extra.OVERWRITE", false);
		final ArrayList<String> noMimeTypes = new ArrayList<String>();
		noMimeTypes.add("text/html");
		intent.putStringArrayListExtra("com.FenteTra.myapp.extra.UNACCEPTABLE_MIME_TYPES", noMimeTypes);

		startService(intent);

		markPending(fromUri);

		return(true);
	}

	/**
	 * Returns true whenever the item exists in the current map, even when its path is empty and
	 * nothing is done. Returns false when there is no map, the URI is empty, storage is
	 * unavailable, or the item is unknown.
	 */
	public final boolean deleteCachedFile(final String fromUri) {

		if (audioCache == null || fromUri == null || fromUri.length() == 0 || !Storage.isAvailable()) {
			return(false);
		}

		if (!audioCache.hasItem(fromUri))
			return(false);

		final String path = audioCache.getPath(fromUri);
		if (path != null && path.length() > 0) {

			// An existing file is deleted by FileDeleteTask, and the callback then clears the
			// downloaded flag, sets READY and broadcasts DELETED, or broadcasts an error naming
			// the path.
			if ((new File(path)).exists()) {

				(new FileDeleteTask(new FileDeleteTask.Callback() {
						@Override
						public final void onComplete(boolean deleted) {

							// The callback reads the audioCache field when it completes, not when
							// the delete was started.
							if (deleted) {
								audioCache.setDownloaded(fromUri, false);
								audioCache.setState(fromUri, CacheItem.State.READY);
								broadcastDeleted(fromUri, path);
							}
							else
								broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, path));
						}
					}
				))
					.execute(path);
			}
			else {
				// A file already missing is treated as deleted at once, with no broadcast.
				audioCache.setDownloaded(fromUri, false);
				audioCache.setState(fromUri, CacheItem.State.READY);
			}
		}

		return(true);
	}

	public final String getCacheDirectory() {
		return(audioCache != null ? audioCache.getDirectory() : "");
	}

	/**
	 * Only QUEUED or DOWNLOADING items are cancelled. The state change arrives later through the
	 * downloader's CANCELLED broadcast.
	 */
	public final void cancelDownload(final String fromUri) {

		if (audioCache == null || fromUri == null || fromUri.length() == 0)
			return;

		final CacheItem.State current = audioCache.getState(fromUri);
		if (current == CacheItem.State.QUEUED || current == CacheItem.State.DOWNLOADING) {

			Intent intent = new Intent("com.FenteTra.myapp.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
			intent.putExtra("com.FenteTra.myapp.extra.FROM_URI", fromUri);
			intent.putExtra("com.FenteTra.myapp.extra.TIMESTAMP", System.currentTimeMillis());
			intent.putExtra("com.FenteTra.myapp.extra.AUDIO_CACHE_FILENAME", currentFilename);
			startService(intent);
		}
	}

	/**
	 * These accessors forward to the current map. After destroy, reads return an empty item, false
	 * or "", and writes are ignored.
	 */
	public final CacheItem getCacheItem(final String fromUri) {
		return((audioCache != null)
			? audioCache.getItem(fromUri)
			: CacheItem.empty()
		);
	}

	public final boolean isItemLoaded(final String fromUri) {
		return(audioCache != null && audioCache.isLoaded(fromUri));
	}

	public final boolean hasItem(final String fromUri) {
		return(audioCache != null && audioCache.hasItem(fromUri));
	}

	public final void setItemFlag(final String fromUri, final boolean state) {

		if (audioCache != null)
			audioCache.setDownloaded(fromUri, state);
	}

	public final void setItemProgress(final String fromUri, final int progress) {

		if (audioCache != null)
			audioCache.setProgress(fromUri, progress);
	}

	public final void setItemState(final String fromUri, final CacheItem.State state) {

		if (audioCache != null)
			audioCache.setState(fromUri, state);
	}

	public final void setItemProgressState(final String fromUri, final int progress, final CacheItem.State state) {

		if (audioCache != null)
			audioCache.setProgressState(fromUri, progress, state);
	}

	public final String getItemPath(final String fromUri) {
		return(audioCache != null ? audioCache.getPath(fromUri) : "");
	}

	public final String getItemFileName(final String fromUri) {
		return(audioCache != null ? audioCache.getFileName(fromUri) : "");
	}

	/**
	 * Registers the map under the name, then starts the saver as a foreground service with only
	 * the name. Example: two quick saves of the same name; the second returns until a SAVED,
	 * CANCELLED or ERROR result clears savingFilename.
	 */
	private void startSaver(final String filename, final AudioCacheMap cache) {

		if (filename == null || filename.length() == 0)
			return;

		if (cache == null)
			return;

		if (filename.equals(savingFilename))
			return;

		Intent intent = new Intent(this, AudioCacheSaver.class);
		putCacheMap(filename, cache);
		intent.putExtra("com.FenteTra.myapp.extra.FILENAME", filename);
		savingFilename = filename;
		saveStartTime = System.currentTimeMillis();
		// From API 26 a service started from the background must be a foreground service;
		// ContextCompat falls back to startService on older versions.
		ContextCompat.startForegroundService(this, intent);
	}

	private void saveCache(final String filename) {

		startSaver(filename, audioCache);
	}

	/**
	 * Name of the catalog being loaded, "" when none. Repeat loadCache calls for it are ignored
	 * until a loader result clears it.
	 */
	private String loaderFilename;

	final void loadCache(final String filename) {

		if (filename == null || filename.length() == 0) {
			return;
		}

		if (filename.equals(loaderFilename))
			return;

		Intent intent = new Intent(this, AudioCacheLoader.class);
		intent.putExtra("com.FenteTra.myapp.extra.FILENAME", filename);
		loaderFilename = filename;
		startService(intent);

		// A load started for the queued name consumes the queue entry, so the saver receiver will
		// not load it again.
		if (filename.equals(queuedFilename)) {

			queuedFilename = "";
			return;
		}
	}

	/**
	 * A null map removes the entry, and an empty name is ignored. Because the registry is static,
	 * an entry outlives this instance.
	 */
	public static void putCacheMap(final String filename, final AudioCacheMap cache) {

		if (filename == null || filename.length() == 0)
			return;

		if (cacheMaps == null)
			cacheMaps = new ConcurrentHashMap<String, AudioCacheMap>();

		if (cache != null) {

			cacheMaps.put(filename, cache);
			return;
		}

		cacheMaps.remove(filename);
	}

	/**
	 * Returns null for an empty name, an empty registry or an unregistered name.
	 */
	public static AudioCacheMap getCacheMap(final String filename) {

		return(((filename != null && filename.length() > 0) && cacheMaps != null)
			? cacheMaps.get(filename)
			: null
		);
	}

	/**
	 * Expects a non-null name. It asks the loader to load the named catalog with MERGE_AND_DELETE.
	 * It skips names flagged in preferences by markNotFound and the current catalog. The outcome
	 * is handled by the MERGE_AND_DELETE branches of the loader receiver.
	 */
	public final void mergeCache(final String filename) {

		if (filename.length() > 0) {

			final SharedPreferences settings = getSharedPreferences("AudioCacheService", MODE_PRIVATE);
			final boolean notFound
				= filename.length() > 0
				&& (settings != null)
				&& settings.getBoolean("notfound_" + filename, false);

			if (!notFound && !filename.equals(currentFilename)) {

				Intent intent = new Intent(this, AudioCacheLoader.class);
				intent.putExtra("com.FenteTra.myapp.extra.FILENAME", filename);
				intent.putExtra("com.FenteTra.myapp.extra.MERGE_AND_DELETE", true);
				startService(intent);
			}
		}

	}

	/**
	 * A name with no published map gets a new catalog, which is published at once and filled later
	 * by an asynchronous load. A known map takes over the listeners. With merge, either first takes
	 * in the entries of the outgoing catalog.
	 */
	private void switchCache(final String filename, final boolean merge) {

		final AudioCacheMap map = getCacheMap(filename);
		if (map == null) {

			final AudioCacheMap outgoing = audioCache;
			// The fresh map starts empty. loadCache below begins an asynchronous load, whose
			// LOADED result for the current name calls switchCache again and looks up the map
			// registered under that name.
			audioCache = new AudioCacheMap(AudioCacheService.defaultCacheSize(), deleteListener);
			audioCache.statusListener = broadcastListener;
			if (merge && outgoing != null)
				audioCache.merge(outgoing);
			putCacheMap(filename, audioCache);

			loadCache(filename);
		}
		else {

			map.deleteListener = deleteListener;
			map.statusListener = broadcastListener;

			if (merge && audioCache != null && map != audioCache)
				map.merge(audioCache);

			audioCache = map;
		}

		// The current name is set after either branch, so the later LOADED result, which is
		// compared against currentFilename, is accepted.
		currentFilename = filename;
	}

	/**
	 * An empty name or the same name does nothing. The first selection away from the unnamed
	 * starting map merges it in. Otherwise the outgoing catalog is re-registered and saved before
	 * switching without a merge. Example: current "a", select "b": register and save "a", then
	 * switchCache("b", false).
	 */
	public final void selectCache(final String filename) {

		if (filename.length() == 0)
			return;

		if (audioCache != null) {

			if (filename.equals(currentFilename))
				return;

			if (currentFilename == null || currentFilename.length() <= 0) {

				switchCache(filename, true);
				return;
			}

			putCacheMap(currentFilename, audioCache);
			saveCache(currentFilename);
		}

		// Also reached when audioCache is null after destroy, which switches without saving
		// anything.
		switchCache(filename, false);
	}

	/**
	 * See the timestamps on lastChangeTime and saveStartTime; equal times count as saved.
	 */
	private boolean hasUnsavedChanges() {
		return(lastChangeTime > lastSaveTime);
	}

	/**
	 * Handles downloader results. A result is accepted when its tagged catalog is the current one,
	 * or when the current map has the URI loaded. Each action is tested by its own if.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			final String filename
				= intent.getStringExtra("com.FenteTra.myapp.extra.AUDIO_CACHE_FILENAME");
			final boolean current
				= (filename != null && filename.equals(currentFilename));
			String fromUri, toPath;

			if ("com.FenteTra.myapp.FileDownloader.broadcast.DOWNLOADING".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0
					&& (
						current || audioCache.isLoaded(fromUri)
					)
				) {

					toPath = intent.getStringExtra("com.FenteTra.myapp.extra.TO_PATH");
					audioCache.setState(fromUri, CacheItem.State.DOWNLOADING);
					// Marking the URI pending here absorbs later duplicate downloadFile calls and
					// lets its terminal result lower the foreground count.
					markPending(fromUri);
					Intent resultIntent = new Intent();
					resultIntent.setAction("com.FenteTra.myapp.AudioCache.broadcast.DOWNLOADING");
					resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
					resultIntent.putExtra("com.FenteTra.myapp.extra.FROM_URI", fromUri);
					resultIntent.putExtra("com.FenteTra.myapp.extra.TO_PATH", toPath);
					localBroadcastManager.sendBroadcast(resultIntent);
				}
			}

			if ("com.FenteTra.myapp.FileDownloader.broadcast.DOWNLOADED".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {

					if (current || audioCache.isLoaded(fromUri)) {

						// This is evaluated before the URI is removed from the pending set below,
						// because isPending would be false afterwards.
						final boolean counted = (current || isPending(fromUri));
						toPath = intent.getStringExtra("com.FenteTra.myapp.extra.TO_PATH");
						audioCache.setDownloaded(fromUri, true);
						audioCache.setState(fromUri, CacheItem.State.DOWNLOADED);

						// The autoplay PendingIntent fires only after the item is recorded as
						// downloaded. A CanceledException from a sender that is no longer valid is
						// ignored.
						if (intent.getBooleanExtra("com.FenteTra.myapp.extra.AUTOPLAY", false)) {

							PendingIntent contentIntent = intent.getParcelableExtra("com.FenteTra.myapp.extra.AUTOPLAY_INTENT");
							if (contentIntent != null) {
								try {
									contentIntent.send();
								}
								catch (PendingIntent.CanceledException exception) {
								}
							}
						}

						if (pendingDownloads != null) {

							pendingDownloads.remove(fromUri);
							if (pendingDownloads.isEmpty())
								pendingDownloads = null;
						}

						broadcastDownloaded(fromUri, toPath);

						// Only results started or tracked here lower the count. A result for
						// another catalog that was never pending leaves the foreground state
						// alone.
						if (counted) {

							activeDownloadCount--;
							if (activeDownloadCount <= 0) {

								activeDownloadCount = 0;
								flushIfChanged();
								stopForeground(true);
							}
						}
					}

					// Results for another catalog also go to the updater service, even when the
					// current map was updated above.
					if (!current) {

						toPath = intent.getStringExtra("com.FenteTra.myapp.extra.TO_PATH");

						if (filename != null && !filename.isEmpty()
							&& fromUri != null && !fromUri.isEmpty()
							&& toPath != null && !toPath.isEmpty()
						) {

							// the download belongs to another catalog: let the updater record it there
							final Intent newIntent
								= new Intent(
									"com.FenteTra.myapp.AudioCacheUpdater.action.SET_DOWNLOADED",
									null,
									getApplicationContext(),
									AudioCacheUpdater.class
								);
							// The original extras are copied first, so the three explicit extras
							// that follow override any entries with the same names.
							if (intent != null)
								newIntent.putExtras(intent.getExtras());

							newIntent.putExtra("com.FenteTra.myapp.extra.AUDIO_CACHE_FILENAME", filename);
							newIntent.putExtra("com.FenteTra.myapp.extra.KEY", fromUri);
							newIntent.putExtra("com.FenteTra.myapp.extra.PATH", toPath);
							ContextCompat.startForegroundService(
								AudioCacheService.this,
								newIntent
							);
						}
					}
				}
			}

			if ("com.FenteTra.myapp.FileDownloader.broadcast.PROGRESS".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0
					&& (
						current || audioCache.isLoaded(fromUri)
					)
				) {

					final long progressBytes = intent.getLongExtra("com.FenteTra.myapp.extra.PROGRESS_BYTES", 0),
						totalBytes = intent.getLongExtra("com.FenteTra.myapp.extra.TOTAL_BYTES", 0);

					final String toName;
					toPath = intent.getStringExtra("com.FenteTra.myapp.extra.TO_PATH");
					if (toPath != null) {

						// Takes the text after the last '/' or, when there is none, after the last
						// '\'. Example: "/data/files/a.mp3" gives "a.mp3"; a path with no
						// separator is used whole.
						int index = toPath.lastIndexOf('/');
						if (index < 0)
							index = toPath.lastIndexOf('\\');
						if (index >= 0)
							toName = toPath.substring(index + 1);
						else
							toName = toPath;
					}
					else
						toName = "";

					final Notification notification
						= getNotificationBuilder()
							.setContentText(toName)
							.setProgress(
								(int) totalBytes,
								(int) progressBytes,
								false
							)
							.build();
					// Posting with the foreground id updates the single shared download
					// notification in place.
					notificationManager.notify(R.id.audio_download_notification, notification);
				}
			}

			if ("com.FenteTra.myapp.FileDownloader.broadcast.CANCELLED".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0
					&& (
						current || audioCache.isLoaded(fromUri)
					)
				) {

					audioCache.setState(fromUri, CacheItem.State.CANCELLED);

					// Same counting rule as DOWNLOADED; a cancelled download ends the foreground
					// state once nothing else is counted.
					if (current || isPending(fromUri)) {

						if (pendingDownloads != null) {

							pendingDownloads.remove(fromUri);
							if (pendingDownloads.isEmpty())
								pendingDownloads = null;
						}

						activeDownloadCount--;
						if (activeDownloadCount <= 0) {

							activeDownloadCount = 0;
							flushIfChanged();
							stopForeground(true);
						}
					}
				}
			}

			if ("com.FenteTra.myapp.FileDownloader.broadcast.ERROR".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0
					&& (
						current || audioCache.isLoaded(fromUri)
					)
				) {

					audioCache.setState(fromUri, CacheItem.State.ERROR);

					// A non-empty message is rebroadcast in the FILE extra of the ERROR action;
					// otherwise a generic error with an empty FILE is sent.
					final String errorMsg = intent.getStringExtra("com.FenteTra.myapp.extra.ERROR_MESSAGE");
					if (errorMsg != null && errorMsg.length() > 0) {
						final Intent errorIntent = new Intent();
						errorIntent.setAction("com.FenteTra.myapp.AudioCache.broadcast.ERROR");
						errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
						errorIntent.putExtra("com.FenteTra.myapp.extra.FILE", errorMsg);
						localBroadcastManager.sendBroadcast(errorIntent);
					}
					else
						broadcastError();

					if (current || isPending(fromUri)) {

						if (pendingDownloads != null) {

							pendingDownloads.remove(fromUri);
							if (pendingDownloads.isEmpty())
								pendingDownloads = null;
						}

						activeDownloadCount--;
						if (activeDownloadCount <= 0) {

							activeDownloadCount = 0;
							flushIfChanged();
							stopForeground(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Plain download: no overwrite, no autoplay, no content intent.
	 */
	public final boolean startDownload(final String fromUri) {

		return(downloadFile(fromUri, false, false, null));
	}

	private NotificationManager notificationManager;

	/**
	 * This and the helpers below send local-only broadcasts with the default category, which is
	 * what app receivers must filter on.
	 */
	final void broadcastDownloaded(final String fromUri, final String toPath) {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.FROM_URI", fromUri);
		intent.putExtra("com.FenteTra.myapp.extra.TO_PATH", toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Sent by downloadFile when the file is already on disk, in place of a download.
	 */
	private void broadcastAlreadyInCache(final String fromUri, final String toPath) {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.ALREADY_IN_CACHE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.FROM_URI", fromUri);
		intent.putExtra("com.FenteTra.myapp.extra.TO_PATH", toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastLoaded(final String filename) {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.FILENAME", filename);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastCancelled(final String filename) {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.FILENAME", filename);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastDeleted(final String fromUri, final String toPath) {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.FROM_URI", fromUri);
		intent.putExtra("com.FenteTra.myapp.extra.TO_PATH", toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * An empty FILE extra signals an error not tied to a specific file.
	 */
	final void broadcastError() {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.FILE", "");
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastErrorMessage(final String file, final String errorMessage) {

		Intent intent = new Intent();
		intent.setAction("com.FenteTra.myapp.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.FenteTra.myapp.extra.ERROR_MESSAGE", errorMessage);
		intent.putExtra("com.FenteTra.myapp.extra.FILE", file);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Stores a persistent "notfound_" flag for the name in the service's private preferences,
	 * after which mergeCache never requests that catalog again. apply writes in the background.
	 */
	private static void markNotFound(final Context context, final String filename) {

		if (filename != null && filename.length() > 0) {

			final SharedPreferences settings = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
			if (settings != null) {

				final SharedPreferences.Editor editor = settings.edit();
				if (editor != null) {

					editor.putBoolean("notfound_" + filename, true);
					editor.apply();
				}
			}
		}
	}

	/**
	 * Handles the updater's results for downloads recorded into a catalog other than the current
	 * one. SAVED fires autoplay and broadcasts DOWNLOADED whether or not the URI was pending;
	 * CANCELLED and ERROR only settle the pending set and the foreground count.
	 */
	public class AudioCacheUpdaterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			String fromUri;

			if ("com.FenteTra.myapp.AudioCacheUpdater.broadcast.SAVED".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.KEY");
				if (fromUri != null && fromUri.length() > 0) {

					final String toPath = intent.getStringExtra("com.FenteTra.myapp.extra.PATH");

					if (intent.getBooleanExtra("com.FenteTra.myapp.extra.AUTOPLAY", false)) {

						PendingIntent contentIntent = intent.getParcelableExtra("com.FenteTra.myapp.extra.AUTOPLAY_INTENT");
						if (contentIntent != null) {
							try {
								contentIntent.send();
							}
							catch (PendingIntent.CanceledException exception) {
							}
						}
					}

					// Only a URI still pending here lowers the count, so a download already
					// counted by the downloader receiver is not counted twice.
					if (isPending(fromUri)) {

						if (pendingDownloads != null) {

							pendingDownloads.remove(fromUri);
							if (pendingDownloads.isEmpty())
								pendingDownloads = null;
						}
						broadcastDownloaded(fromUri, toPath);

						activeDownloadCount--;
						if (activeDownloadCount <= 0) {

							activeDownloadCount = 0;
							flushIfChanged();
							stopForeground(true);
						}
					}
					else
						broadcastDownloaded(fromUri, toPath);
				}
			}

			if ("com.FenteTra.myapp.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.KEY");
				if (fromUri != null && fromUri.length() > 0) {
					if (isPending(fromUri)){

						if (pendingDownloads != null) {

							pendingDownloads.remove(fromUri);
							if (pendingDownloads.isEmpty())
								pendingDownloads = null;
						}

						activeDownloadCount--;
						if (activeDownloadCount <= 0) {

							activeDownloadCount = 0;
							flushIfChanged();
							stopForeground(true);
						}
					}
				}
			}

			if ("com.FenteTra.myapp.AudioCacheUpdater.broadcast.ERROR".equals(action)) {

				fromUri = intent.getStringExtra("com.FenteTra.myapp.extra.KEY");
				if (fromUri != null && fromUri.length() > 0) {

					if (isPending(fromUri)) {

						if (pendingDownloads != null) {

							pendingDownloads.remove(fromUri);
							if (pendingDownloads.isEmpty())
								pendingDownloads = null;
						}

						activeDownloadCount--;
						if (activeDownloadCount <= 0) {

							activeDownloadCount = 0;
							flushIfChanged();
							stopForeground(true);
						}
					}
				}
			}
		}

	}

	/**
	 * Handles saver results. Results for a name other than savingFilename are ignored. Each
	 * terminal result clears savingFilename, so the same name can be saved again, and then starts
	 * any queued load.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			String filename;

			if ("com.FenteTra.myapp.AudioCacheSaver.broadcast.SAVED".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
				if (filename != null && filename.equals(savingFilename)) {

					// The saved point is the save's start time, not now, so changes made during
					// the save stay unsaved.
					lastSaveTime = saveStartTime;

					Intent resultIntent = new Intent();
					resultIntent.setAction("com.FenteTra.myapp.AudioCache.broadcast.SAVED");
					resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
					resultIntent.putExtra("com.FenteTra.myapp.extra.FILENAME", filename);
					localBroadcastManager.sendBroadcast(resultIntent);

					savingFilename = "";

					if (queuedFilename != null && queuedFilename.length() > 0) {

						loadCache(queuedFilename);
						queuedFilename = "";
					}
				}
			}

			if ("com.FenteTra.myapp.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
				if (filename != null && filename.equals(savingFilename)) {

					broadcastCancelled(filename);
					savingFilename = "";

					if (queuedFilename != null && queuedFilename.length() > 0) {

						loadCache(queuedFilename);
						queuedFilename = "";
					}
				}
			}

			if ("com.FenteTra.myapp.AudioCacheSaver.broadcast.ERROR".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
				if (filename != null && filename.equals(savingFilename)) {

					broadcastError();
					savingFilename = "";

					if (queuedFilename != null && queuedFilename.length() > 0) {

						loadCache(queuedFilename);
						queuedFilename = "";
					}
				}
			}
		}
	}

	/**
	 * Handles loader results for both plain loads and merge loads; the MERGE_AND_DELETE extra
	 * tells them apart.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			String filename;

			if ("com.FenteTra.myapp.AudioCacheLoader.broadcast.LOADED".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
				if (filename != null && filename.length() > 0) {

					if (intent.getBooleanExtra("com.FenteTra.myapp.extra.MERGE_AND_DELETE", false)) {

						if (
							filename.length() > 0
								&& !filename.equals(currentFilename)
						) {

							// The merged catalog must already be registered under its own name;
							// without it nothing is merged and no LOADED broadcast is sent.
							final AudioCacheMap map = getCacheMap(filename);
							if (map != null) {

								// merge the loaded catalog into the current one, then drop its file
								map.deleteListener = deleteListener;
								map.statusListener = broadcastListener;

								// merge is called on the loaded map with the current map as its
								// argument. The loaded map then becomes current and is
								// re-registered under the current name.
								if (map != audioCache && audioCache != null)
									map.merge(audioCache);

								audioCache = map;

								putCacheMap(currentFilename, audioCache);

								// getFileStreamPath resolves the name in the app's private files
								// directory. The catalog file is deleted in the background and the
								// outcome is ignored.
								final File json = getFileStreamPath(filename);
								final String jsonPath = json.getAbsolutePath();
								if (json.exists()) {
									(new FileDeleteTask(
											new FileDeleteTask.Callback() {

												@Override
												public final void onComplete(final boolean succeeded) {
												}
											}
									)
									).execute(jsonPath);
								}

								// Flagging the name stops mergeCache from requesting a catalog
								// already folded in.
								markNotFound(AudioCacheService.this, filename);

								if (filename != null && filename.length() > 0 && cacheMaps != null)
									cacheMaps.remove(filename);
							}
							else {
								return;
							}
						}
						else {
							return;
						}

						// A merge counts as a change, so the next flush saves the merged catalog
						// under the current name.
						lastChangeTime = System.currentTimeMillis();

						broadcastLoaded(filename);
					}
					else {
						// A plain load is applied only when its name is still the current catalog.
						// switchCache then finds the registered map and, since merge is true,
						// merges the previous current map into it unless they are the same object.
						if (filename.equals(currentFilename)) {
							switchCache(filename, true);

							if (filename.equals(queuedFilename))
								queuedFilename = "";

							lastChangeTime = System.currentTimeMillis();

							broadcastLoaded(filename);

							loaderFilename = "";
						}
						// The load of a catalog that is no longer selected has ended all the same.
						else if (filename.equals(loaderFilename))
							loaderFilename = "";
					}
				}
			}

			// Only a cancellation for the load in flight is reported and clears the loader name.
			if ("com.FenteTra.myapp.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");
				if (filename != null && filename.equals(loaderFilename)) {

					broadcastCancelled(filename);
					loaderFilename = "";
				}
			}

			if ("com.FenteTra.myapp.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");

				// For a merge load, a missing file only flags the name, so mergeCache stops
				// retrying it; nothing is broadcast.
				if (intent.getBooleanExtra("com.FenteTra.myapp.extra.MERGE_AND_DELETE", false))
					markNotFound(AudioCacheService.this, filename);
				else {
					if (filename != null && filename.equals(loaderFilename)) {

						broadcastError();
						loaderFilename = "";
					}
				}
			}

			if ("com.FenteTra.myapp.AudioCacheLoader.broadcast.ERROR".equals(action)) {

				filename = intent.getStringExtra("com.FenteTra.myapp.extra.FILENAME");

				// Merge-load failures are dropped without a broadcast; only a failure of the load
				// in flight is reported and clears the loader name.
				if (!intent.getBooleanExtra("com.FenteTra.myapp.extra.MERGE_AND_DELETE", false))
					if (filename != null && filename.equals(loaderFilename)) {

						broadcastError();
						loaderFilename = "";
					}
			}
		}
	}
}
