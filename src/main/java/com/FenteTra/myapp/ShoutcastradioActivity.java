/*
 * Lists a playlist's stations, plays the chosen one through AudioService and shows what the
 * playing station sends. At creation it registers for its playlist manager's local broadcasts and
 * then asks the manager to load the screen's file. A NOT_FOUND or STALE answer has it make a new
 * playlist and ask for it to be expanded from string arrays and saved; a loaded or expanded answer
 * refills the list. Stream resolution and track info fetches run one at a time on one background
 * thread. Their results come back to the UI thread through pieces that each subclass supplies,
 * which write the shared track fields and then show dialog 2.
 */
package com.FenteTra.myapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The radio screen: lists its playlist's stations, plays the one chosen through AudioService and
 * shows what the playing station is sending (dialog 3 while it is fetched, dialog 2 with it).
 * Its playlist is loaded from its file by its playlist manager, or expanded from its four string
 * arrays (named after the screen: _files, _titles, _descriptions, _track_types) and saved.
 * Every other radio screen extends it with its own manager and its own pieces.
 */
public class ShoutcastradioActivity extends Activity {

    /**
     * Prefix of each extra name sent to the playlist manager or read from its broadcasts, as in
     * EXTRA + "STATUS".
     */
    static final String EXTRA = "com.FenteTra.myapp.PlaylistManager.extra.";
    /** The track type of the items whose streams carry track info. */
    static final String TRACK_TYPE_SHOUTCAST = "shoutcast";

    /**
     * Written by the stream listener during getStreamInfo on the background thread and read on the
     * UI thread through takeStreamError, hence volatile.
     */
    volatile String streamError;
    /**
     * Track fields that the track info pieces fill and that fillTrackInfo turns into dialog 2's
     * title and text.
     */
    String itemTitle;
    String itemDescription;
    String trackArtist;
    String trackTitle;
    String trackAlbum;
    String trackComment;
    boolean trackInfoAvailable;

    /**
     * A single thread, so a track info fetch submitted while a stream is being resolved waits for
     * it to finish.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CustomHttpClient client = new CustomHttpClient();
    /**
     * Stations as the adapter shows them; changed only by showPlaylist, from the broadcast
     * receiver.
     */
    private final List<AudioItem> items = new ArrayList<AudioItem>();
    /**
     * The pending fetch, kept so that cancelling dialog 3 or a track info piece can interrupt it.
     */
    private Future<?> trackInfoRequest;
    /**
     * Dialog 2's title and text, set by putTrackInfo and read only when dialog 2 is built.
     */
    private String trackInfoTitle;
    private String trackInfoText;
    /**
     * Set together by playStream and cleared together by stop, so playingStream is non-null
     * whenever playingItem is.
     */
    private AudioItem playingItem;
    private StreamInfo playingStream;
    private TextView nowPlaying;
    private RecyclerView stations;

    private final BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Strips the manager's prefix: if the load action is "p.action.LOAD", the action
            // "p.broadcast.ERROR" becomes "broadcast.ERROR".
            final String event = intent.getAction().substring(actionPrefix().length());
            final String status = intent.getStringExtra(EXTRA + "STATUS");
            // Loaded or expanded shows the current playlist, NOT_LOADED with NOT_FOUND or STALE
            // starts an expansion, and SAVED is ignored; any other event, including ERROR and
            // NOT_LOADED with another status, toasts the status.
            if (event.equals("broadcast.PLAYLIST_LOADED") || event.equals("broadcast.PLAYLIST_EXPANDED")) {
                showPlaylist(getCurrentPlaylist());
            } else if (event.equals("broadcast.PLAYLIST_NOT_LOADED")
                    && (PlaylistStatus.NOT_FOUND.name().equals(status) || PlaylistStatus.STALE.name().equals(status))) {
                expandPlaylist();
            } else if (!event.equals("broadcast.PLAYLIST_SAVED")) {
                Toast.makeText(ShoutcastradioActivity.this, getString(R.string.playlist_error, status), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        nowPlaying = findViewById(R.id.now_playing);
        stations = findViewById(R.id.stations);
        stations.setLayoutManager(new LinearLayoutManager(this));
        stations.addItemDecoration(new SelectiveDividerItemDecoration(this, null, LinearLayoutManager.VERTICAL));
        stations.setAdapter(new StationAdapter());
        findViewById(R.id.stop).setOnClickListener(v -> stop());
        findViewById(R.id.track_info).setOnClickListener(v -> showTrackInfo());

        // Registered before the load is started, because LocalBroadcastManager delivers a
        // broadcast only to the receivers registered when it is sent.
        final IntentFilter filter = new IntentFilter();
        for (String event : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            filter.addAction(actionPrefix() + "broadcast." + event);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(playlistReceiver, filter);
        startService(createLoadIntent(playlistFilename()));
    }

    @Override
    protected void onDestroy() {
        // Stops playlist broadcasts; shutdownNow interrupts a running task and drops queued ones,
        // so their callbacks never post.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playlistReceiver);
        executor.shutdownNow();
        super.onDestroy();
    }

    /*
     * This screen's playlist manager and pieces; the other radio screens override them.
     */

    Intent createLoadIntent(String filename) {
        // A subclass that overrides this also changes the prefix that actionPrefix derives, and
        // with it every event the screen listens for.
        return Shoutcastradio_Service_PlaylistManager.createLoadIntent(this, filename);
    }

    Playlist getCurrentPlaylist() {
        return Shoutcastradio_Service_PlaylistManager.getCurrentPlaylist();
    }

    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(playlist);
    }

    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new ShoutcastradioActivity_StreamListener(this, item);
    }

    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new ShoutcastradioActivity_TrackInfoCallback(this, item);
    }

    Runnable createTrackInfoFallback(AudioItem item) {
        return new ShoutcastradioActivity_TrackInfoFallback(this, item);
    }

    Runnable createTrackInfoError() {
        return new ShoutcastradioActivity_TrackInfoError(this);
    }

    /** The error that the stream listener recorded, which is then cleared. */
    String takeStreamError() {
        final String error = streamError;
        // Clearing means each error is reported once; play also calls this first to drop an error
        // left over from an earlier attempt.
        streamError = null;
        return error;
    }

    /** The playlist manager's action prefix, from its load intent's action. */
    private String actionPrefix() {
        // For example, "p.action.LOAD" gives "p."; the filename is null because only the action is
        // used.
        return createLoadIntent(null).getAction().replace("action.LOAD", "");
    }

    /*
     * The playlist
     */

    String playlistFilename() {
        // Named after the runtime class, as in "RadioPlayerActivity.playlist", so each subclass
        // loads its own file.
        return getClass().getSimpleName() + ".playlist";
    }

    private int stationArray(String suffix) {
        // The resource name is the lower-cased class name plus the suffix, as in
        // "radioplayeractivity_files"; getIdentifier returns 0 when no such array exists.
        return getResources().getIdentifier(getClass().getSimpleName().toLowerCase() + suffix, "array", getPackageName());
    }

    /** Makes a new playlist for this screen current and has the manager expand it from the arrays. */
    private void expandPlaylist() {
        final Playlist playlist = new Playlist();
        playlist.id = getClass().getSimpleName();
        playlist.title = getTitle().toString();
        // Set current first, since the EXPANDED broadcast leads showPlaylist to read
        // getCurrentPlaylist.
        setCurrentPlaylist(playlist);
        // Reuses the load intent with only its action changed, and asks for the playlist to be
        // saved once it is expanded.
        startService(createLoadIntent(playlistFilename()).setAction(actionPrefix() + "action.EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", stationArray("_files"))
                .putExtra(EXTRA + "TITLES_RES_ID", stationArray("_titles"))
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", stationArray("_descriptions"))
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", stationArray("_track_types"))
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
    }

    private void showPlaylist(Playlist playlist) {
        items.clear();
        // A null playlist leaves the list empty.
        if (playlist != null) items.addAll(playlist.items);
        stations.getAdapter().notifyDataSetChanged();
    }

    /*
     * Playing
     */

    /** Resolves the item's stream off the main thread; the stream listener hands it on to play. */
    void play(AudioItem item) {
        takeStreamError();
        nowPlaying.setText(getString(R.string.connecting, item.title));
        // Created here so the subclass's own listener records the error that its takeStreamError
        // reads.
        final CustomHttpClient.StreamListener listener = createStreamListener(item);
        executor.execute(() -> {
            client.getStreamInfo(item.url, listener);
            // Posted once getStreamInfo returns; if no error was recorded, the text set earlier
            // stays.
            runOnUiThread(() -> {
                final String error = takeStreamError();
                if (error != null) {
                    nowPlaying.setText(error);
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /** Called by the stream listener, off the main thread, with the item's resolved stream. */
    static void playStream(ShoutcastradioActivity activity, AudioItem item, StreamInfo streamInfo) {
        // Called off the main thread, so every view and field change is posted to the UI thread.
        activity.runOnUiThread(() -> {
            activity.playingItem = item;
            activity.playingStream = streamInfo;
            // AudioService gets the resolved stream's URL, not the item's own url.
            activity.startService(new Intent(AudioService.ACTION_PLAY, null, activity, AudioService.class)
                    .putExtra(AudioService.EXTRA_URL, streamInfo.url));
            activity.nowPlaying.setText(activity.getString(R.string.now_playing, item.title));
        });
    }

    private void stop() {
        startService(new Intent(AudioService.ACTION_STOP, null, this, AudioService.class));
        // Clearing playingItem makes showTrackInfo report that nothing is playing.
        playingItem = null;
        playingStream = null;
        nowPlaying.setText(R.string.stopped);
    }

    /*
     * Track info
     */

    private void showTrackInfo() {
        final AudioItem item = playingItem;
        if (item == null) {
            Toast.makeText(this, R.string.nothing_playing, Toast.LENGTH_SHORT).show();
            return;
        }
        // Items of another type get the fallback, which fills dialog 2 from the item alone;
        // runOnUiThread runs it at once, since a click already arrives on the UI thread.
        if (!TRACK_TYPE_SHOUTCAST.equals(item.type)) {
            runOnUiThread(createTrackInfoFallback(item));
            return;
        }
        // The progress dialog goes up first; the callback and the error piece are made here on the
        // UI thread and are posted back to it.
        showDialog(3);
        final TrackInfoCallback callback = createTrackInfoCallback(item);
        final Runnable error = createTrackInfoError();
        // The URL is captured now, so a later stop that clears playingStream does not reach the
        // background task.
        final String url = playingStream.url;
        trackInfoRequest = executor.submit(() -> {
            try {
                final TrackInfo trackInfo = client.getTrackInfo(url);
                runOnUiThread(() -> callback.onTrackInfo(trackInfo));
            } catch (IOException e) {
                // Only an IOException leads to the error piece.
                runOnUiThread(error);
            }
        });
    }

    /** Ends the pending track info request. */
    static void cancelTrackInfoRequest(ShoutcastradioActivity activity) {
        // cancel(true) interrupts the fetch if it is running; clearing the field makes a repeated
        // call do nothing.
        if (activity.trackInfoRequest != null) activity.trackInfoRequest.cancel(true);
        activity.trackInfoRequest = null;
    }

    /** Puts the track fields into dialog 2. */
    static void fillTrackInfo(ShoutcastradioActivity activity) {
        // trackTitle goes in as the song and itemDescription as the description.
        activity.putTrackInfo(activity.itemTitle, activity.trackArtist, activity.trackTitle, activity.trackAlbum,
                activity.trackComment, activity.itemDescription);
    }

    /** Puts a screen's track fields into dialog 2; a field that its pieces leave unset shows empty. */
    void putTrackInfo(String title, String artist, String song, String album, String comment, String description) {
        trackInfoTitle = title;
        // The comment is appended after the formatted text, so an empty comment adds nothing.
        trackInfoText = getString(R.string.track_info, orEmpty(artist), orEmpty(song), orEmpty(album), orEmpty(description))
                + orEmpty(comment);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Has dialog 2 built afresh, with the fields, when it is next shown. */
    static void rebuildTrackInfoDialog(ShoutcastradioActivity activity) {
        // The Activity keeps a created dialog and shows it again, so without removal dialog 2
        // would keep its old title and text.
        activity.removeDialog(2);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The title and text are read only here, when the dialog is built.
        if (id == 2) {
            return new AlertDialog.Builder(this).setTitle(trackInfoTitle).setMessage(trackInfoText)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        if (id == 3) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.getting_track_info));
            // Backing out of the progress dialog interrupts the pending fetch.
            dialog.setOnCancelListener(d -> cancelTrackInfoRequest(this));
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    /** A station of the list: its title and description; choosing it plays it. */
    private class StationHolder extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.DividerVisibility {

        final TextView title;
        final TextView description;

        StationHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
        }

        @Override
        public boolean isDividerEnabled() {
            return true;
        }
    }

    private class StationAdapter extends RecyclerView.Adapter<StationHolder> {

        @Override
        public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false));
        }

        @Override
        public void onBindViewHolder(StationHolder holder, int position) {
            final AudioItem item = items.get(position);
            holder.title.setText(item.title);
            holder.description.setText(item.description);
            // Set on each bind, because a holder is reused for other positions.
            holder.itemView.setOnClickListener(v -> play(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
