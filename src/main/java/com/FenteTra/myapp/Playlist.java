/*
 * Stores a playlist as String details, found by reflection, plus a list of AudioItems. details()
 * collects every non-static String field declared on Playlist. PlaylistLoader writes and reads
 * each detail under its field name as a JSON key, and PlaylistExpander.build copies the details
 * onto a new Playlist. Both nested classes keep a volatile state that another thread may set to
 * CANCELLED, and their loops and results check it.
 */
package com.FenteTra.myapp;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of audio items. Its String fields are the playlist's details that the playlist
 * managers copy from a playlist to its expansion; the file that PlaylistLoader writes keeps them
 * all, with the items, as JSON.
 */
class Playlist {

    /**
     * Every String field here is a detail by reflection. Adding one adds it to the file and to
     * copies; renaming one changes its JSON key, so a file saved under the old name loads that
     * value as null.
     */
    String id;
    String title;
    String description;
    String copyright;
    String author;
    String version;
    String imageUrl;
    String category;
    String website;
    String baseUri;
    String language;
    String country;
    String location;
    String subtitle;
    String artist;
    String album;
    String shuffleMode;
    String repeatMode;
    String currentIndex;
    String flags;
    String type;
    String target;
    String source;
    String group;
    String settings;
    String options;
    String metadata;
    String extras;
    String trackTypes;
    String stationsTitle;
    String audioStreamsTitle;
    String videoStreamsTitle;
    String currentTrackId;
    String theme;
    String modifiedTime;
    String createdTime;

    /**
     * Not a String, so not a detail: save and load handle the items separately, and build adds the
     * expanded items itself.
     */
    final List<AudioItem> items = new ArrayList<AudioItem>();

    /** The playlist's String fields, by which the loader and the expander copy its details. */
    private static List<Field> details() {
        final List<Field> fields = new ArrayList<Field>();
        // Reads only Playlist's own fields, so fields a subclass declares, such as
        // PlaylistExpander's state and expanded list, never become details.
        for (Field field : Playlist.class.getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static void copyDetails(Playlist from, Playlist to) {
        try {
            for (Field field : details()) {
                // Copies references; Strings are immutable, so the two playlists cannot affect
                // each other through a detail.
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads and writes a playlist file under the app's files directory. Its timestamp is the time
     * the file was last saved. Setting state to CANCELLED from another thread stops a load before
     * it parses the file.
     */
    static class PlaylistLoader {

        enum LoadState { PENDING, LOADING, SAVING, DONE, FAILED, CANCELLED }

        /**
         * Volatile so that a CANCELLED set by another thread is seen by the read loop and the
         * checks after it.
         */
        volatile LoadState state = LoadState.PENDING;
        long timestamp;
        private Playlist playlist;

        PlaylistLoader() {
        }

        PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        void load(Context context, String filename) throws IOException {
            // A cancel before the load starts returns quietly, leaving the state CANCELLED and the
            // playlist unchanged.
            if (state == LoadState.CANCELLED) return;
            state = LoadState.LOADING;
            final File file = new File(context.getFilesDir(), filename);
            try {
                // A missing file or a directory fails here with FileNotFoundException and state
                // FAILED, before anything is read.
                if (!file.isFile()) throw new FileNotFoundException(file.getPath());
                timestamp = file.lastModified();
                final byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    while (read < bytes.length && state != LoadState.CANCELLED) {
                        final int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) break;
                        read += n;
                    }
                }
                // Returns with state CANCELLED, keeping the earlier playlist and throwing nothing.
                if (state == LoadState.CANCELLED) return;
                final JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                final Playlist loaded = new Playlist();
                for (Field field : details()) {
                    // isNull is true for a missing key as well as for a JSON null, so a detail
                    // absent from the file loads as null.
                    field.set(loaded, json.isNull(field.getName()) ? null : json.getString(field.getName()));
                }
                final JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    final JSONObject item = items.getJSONObject(i);
                    // optString gives "" for a missing key, so an item that lacks one of the four
                    // values loads with an empty string.
                    loaded.items.add(new AudioItem(item.optString("url"), item.optString("title"),
                            item.optString("description"), item.optString("type")));
                }
                playlist = loaded;
                // If a cancel arrives during parsing, the new playlist is still kept, but the
                // state stays CANCELLED and getPlaylist returns null.
                if (state != LoadState.CANCELLED) state = LoadState.DONE;
            } catch (JSONException | IllegalAccessException e) {
                state = LoadState.FAILED;
                throw new IOException("Unreadable playlist file " + filename, e);
            } catch (IOException e) {
                state = LoadState.FAILED;
                throw e;
            }
        }

        /** The playlist that the last load read, or the one this loader was made to save. */
        Playlist getPlaylist(Context context) {
            // The context is unused. A cancelled loader returns null even when it holds a
            // playlist.
            return state == LoadState.CANCELLED ? null : playlist;
        }

        void save(Context context, String filename) throws IOException {
            state = LoadState.SAVING;
            try {
                final JSONObject json = new JSONObject();
                for (Field field : details()) {
                    // put with a null value removes the key, so null details are left out of the
                    // file and load turns them back into null.
                    json.put(field.getName(), field.get(playlist));
                }
                final JSONArray items = new JSONArray();
                for (AudioItem item : playlist.items) {
                    items.put(new JSONObject().put("url", item.url).put("title", item.title)
                            .put("description", item.description).put("type", item.type));
                }
                json.put("items", items);
                final File file = new File(context.getFilesDir(), filename);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
                // The timestamp is the file's modification time after the write, the same value
                // load records.
                timestamp = file.lastModified();
                state = LoadState.DONE;
            } catch (JSONException | IllegalAccessException e) {
                state = LoadState.FAILED;
                throw new IOException("Cannot write playlist file " + filename, e);
            } catch (IOException e) {
                state = LoadState.FAILED;
                throw e;
            }
        }

        boolean isPending() {
            return state == LoadState.PENDING;
        }

        boolean isRunning() {
            return state == LoadState.LOADING || state == LoadState.SAVING;
        }

        boolean isLoading() {
            return state == LoadState.LOADING;
        }

        boolean isSaving() {
            return state == LoadState.SAVING;
        }

        boolean isCancelled() {
            return state == LoadState.CANCELLED;
        }

        boolean hasFailed() {
            return state == LoadState.FAILED;
        }
    }

    /**
     * Builds a new playlist from a playlist's details and four parallel string arrays: one item
     * per file, with the title, description and track type at the same index.
     */
    static class PlaylistExpander extends Playlist {

        private enum ExpandState { PENDING, RUNNING, DONE, CANCELLED }

        private volatile ExpandState state = ExpandState.PENDING;
        private final List<AudioItem> expanded = new ArrayList<AudioItem>();

        /**
         * Only id and title are set here. The other details stay null unless a caller sets them on
         * the expander, and build copies whatever the expander holds.
         */
        PlaylistExpander(String id, String title) {
            this.id = id;
            this.title = title;
        }

        PlaylistExpander expand(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            if (state == ExpandState.CANCELLED) return this;
            state = ExpandState.RUNNING;
            // The files array sets the item count: three files with two titles give a third item
            // titled "", and a null titles array gives "" for every title. A cancel between items
            // stops the loop but keeps the items added so far. A second expand appends to the same
            // list.
            for (int i = 0; i < files.length && state != ExpandState.CANCELLED; i++) {
                expanded.add(new AudioItem(files[i], at(titles, i), at(descriptions, i), at(trackTypes, i)));
            }
            if (state != ExpandState.CANCELLED) state = ExpandState.DONE;
            return this;
        }

        private static String at(String[] values, int index) {
            return values != null && index < values.length ? values[index] : "";
        }

        /** The expanded playlist, or null when the expansion was cancelled. */
        Playlist build() {
            // Even a cancel that comes after expand has finished makes build return null.
            if (state == ExpandState.CANCELLED) return null;
            final Playlist playlist = new Playlist();
            // Reflection finds the details on this expander because they are declared on Playlist.
            // Only the expanded list supplies items; the expander's inherited items list is not
            // used.
            copyDetails(this, playlist);
            playlist.items.addAll(expanded);
            return playlist;
        }

        void cancel() {
            state = ExpandState.CANCELLED;
        }

        boolean isPending() {
            return state == ExpandState.PENDING;
        }

        boolean isRunning() {
            return state == ExpandState.RUNNING;
        }

        boolean isCancelled() {
            return state == ExpandState.CANCELLED;
        }
    }
}
