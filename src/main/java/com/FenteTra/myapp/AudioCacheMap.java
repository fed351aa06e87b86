/*
 * Holds cache entries keyed by source URI in insertion order, so once the count passes maxSize the
 * earliest inserted key is evicted first. Entries are created on their first write through item(),
 * which also trims. Reads of a missing key get a fresh empty CacheItem that is never stored. State
 * changes reach the status listener outside the lock. Evicted files are deleted by a
 * FileDeleteTask whose result goes to the delete listener.
 */
package com.FenteTra.myapp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A catalog of cached audio files: an item per source URI, its file named under the cache
 * directory. Past maxSize items the oldest is dropped and its file deleted, which the delete
 * listener hears; each state change goes to the status listener.
 */
class AudioCacheMap {

    interface DeleteListener {

        void onDeleteResult(String key, String path, boolean result);
    }

    volatile AudioCache.StatusListener statusListener;
    volatile DeleteListener deleteListener;

    private final int maxSize;
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();

    AudioCacheMap(int maxSize, DeleteListener deleteListener) {
        this.maxSize = maxSize;
        this.deleteListener = deleteListener;
    }

    synchronized boolean isLoaded(String key) {
        return items.containsKey(key);
    }

    /** Whether the item has a file name, so a file in the cache. */
    synchronized boolean hasItem(String key) {
        // An entry made only by a state or progress update has an empty file name, so it counts as
        // loaded but not as an item.
        return items.containsKey(key) && items.get(key).fileName.length() > 0;
    }

    synchronized CacheItem getItem(String key) {
        final CacheItem item = items.get(key);
        // The empty item is not put into the map, so writing to it changes nothing in the catalog.
        return item != null ? item : CacheItem.empty();
    }

    synchronized CacheItem.State getState(String key) {
        return getItem(key).state;
    }

    synchronized String getFileName(String key) {
        return getItem(key).fileName;
    }

    String getDirectory() {
        return Storage.directory().getPath();
    }

    synchronized String getPath(String key) {
        final String fileName = getFileName(key);
        return fileName.length() > 0 ? new File(getDirectory(), fileName).getPath() : "";
    }

    /** A file name for the URI: its hash and the extension of its path, such as "1a2b3c4d.mp3". */
    String createFileName(String key) {
        final String path = key.replaceAll("[?#].*$", "");
        final int dot = path.lastIndexOf('.');
        final String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        // The hash covers the whole key, query included. %08x prints a negative hashCode as its
        // two's-complement hex, so the name part is always 8 characters.
        return String.format("%08x", key.hashCode()) + extension;
    }

    synchronized void setFileName(String key, String fileName) {
        item(key).fileName = fileName;
    }

    synchronized void setDownloaded(String key, boolean downloaded) {
        item(key).downloaded = downloaded;
    }

    synchronized void setProgress(String key, int progress) {
        item(key).progress = progress;
    }

    void setState(String key, CacheItem.State state) {
        synchronized (this) {
            item(key).state = state;
        }
        // Read once into a local, so a listener cleared by another thread between the check and
        // the call cannot be null. The call is made after the lock is released, so other threads
        // are not blocked while the listener runs.
        final AudioCache.StatusListener listener = statusListener;
        if (listener != null) listener.onStatusChanged(key, state);
    }

    void setProgressState(String key, int progress, CacheItem.State state) {
        setProgress(key, progress);
        setState(key, state);
    }

    /** Takes in the other catalog's items that this one lacks. */
    synchronized void merge(AudioCacheMap other) {
        // Copies the other catalog's entries under its own lock, but the CacheItem objects
        // themselves are shared, so later changes to one show in both catalogs.
        for (Map.Entry<String, CacheItem> entry : other.items()) {
            if (!items.containsKey(entry.getKey())) items.put(entry.getKey(), entry.getValue());
        }
        trim();
    }

    private synchronized Iterable<Map.Entry<String, CacheItem>> items() {
        return new LinkedHashMap<String, CacheItem>(items).entrySet();
    }

    /**
     * Callers must hold this map's lock. A new entry goes at the end of the order, and trim may
     * then evict older entries.
     */
    private CacheItem item(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
            trim();
        }
        return item;
    }

    private void trim() {
        final Iterator<Map.Entry<String, CacheItem>> oldest = items.entrySet().iterator();
        while (items.size() > maxSize && oldest.hasNext()) {
            final Map.Entry<String, CacheItem> entry = oldest.next();
            final String key = entry.getKey();
            // The path is computed before the entry is removed. An empty file name means there is
            // no file to delete.
            final String path = entry.getValue().fileName.length() > 0 ? new File(getDirectory(), entry.getValue().fileName).getPath() : "";
            oldest.remove();
            if (path.length() > 0 && new File(path).exists()) {
                // The delete listener is read when the task reports back, so whichever listener is
                // set at that moment hears the key, the path and whether the delete succeeded.
                new FileDeleteTask(deleted -> {
                    final DeleteListener listener = deleteListener;
                    if (listener != null) listener.onDeleteResult(key, path, deleted);
                }).execute(path);
            }
        }
    }

    /** Writes the catalog to the file as JSON. */
    void save(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Reads a catalog that save wrote; a missing file throws FileNotFoundException. */
    static AudioCacheMap load(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length. A short read stops at end of stream, and
            // only the bytes read are decoded.
            final byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                final int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return fromJson(new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8)));
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException("Unreadable catalog " + file, e);
        }
    }

    private synchronized JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            final CacheItem item = entry.getValue();
            json.put(entry.getKey(), new JSONObject().put("fileName", item.fileName).put("state", item.state.name())
                    .put("flag", item.downloaded).put("progress", item.progress));
        }
        return json;
    }

    private static AudioCacheMap fromJson(JSONObject json) throws JSONException {
        // The loaded catalog has the default size and no delete listener. Because entries go in
        // through item(), a file with more entries than that size is trimmed while loading, and
        // files of evicted entries that already have a file name are still deleted.
        final AudioCacheMap map = new AudioCacheMap(AudioCacheService.defaultCacheSize(), null);
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final JSONObject value = json.getJSONObject(key);
            final CacheItem item = map.item(key);
            item.fileName = value.getString("fileName");
            item.state = CacheItem.State.valueOf(value.getString("state"));
            item.downloaded = value.getBoolean("flag");
            item.progress = value.getInt("progress");
        }
        return map;
    }
}
