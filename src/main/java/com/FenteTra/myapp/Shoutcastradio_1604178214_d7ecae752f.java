/*
 * Connects one radio screen to ShoutcastradioActivity. Playlists go through the shared
 * ShoutcastradioPlaylistManager, and the factories return ItemStreamListener,
 * ItemTrackInfoCallback, ItemFallbackRunnable and TrackInfoErrorRunnable bound to this activity.
 * The string fields hold a pending stream error and the values that fillTrackInfo passes to
 * putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604178214 d7ec": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604178214_d7ecae752f extends ShoutcastradioActivity {

    String streamErrorMessage;
    String trackInfoName;
    String trackInfoArtist;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoComment;
    String trackInfoDescription;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return ShoutcastradioPlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return ShoutcastradioPlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        ShoutcastradioPlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new ItemStreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new ItemTrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new ItemFallbackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new TrackInfoErrorRunnable(this);
    }

    @Override
    String takeStreamError() {
        // Hands the stored error out once: it is cleared here, so the next call returns null
        // unless a new error was stored meanwhile.
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604178214_d7ecae752f activity) {
        // Arguments follow putTrackInfo's order: name, artist, title, album, comment, description.
        activity.putTrackInfo(activity.trackInfoName, activity.trackInfoArtist, activity.trackInfoTitle, activity.trackInfoAlbum, activity.trackInfoComment, activity.trackInfoDescription);
    }
}
