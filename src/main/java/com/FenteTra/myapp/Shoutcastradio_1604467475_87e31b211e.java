/*
 * Binds the shared radio screen to this screen's own pieces. Each factory override returns a
 * listener, callback or runnable bound to this activity, and the playlist and load-intent
 * overrides forward to this screen's playlist manager. The track-info pieces set the info fields
 * and then call fillTrackInfo, which reads them, so the fields must be assigned first.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604467475 87e3": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604467475_87e31b211e extends ShoutcastradioActivity {

    String infoTitle;
    String infoArtist;
    String infoSong;
    String infoAlbum;
    String infoComment;
    String infoUrl;
    /**
     * The track-info callback and fallback set this to true after the fields have been filled in.
     */
    boolean showingTrackInfo;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604467475_87e31b211e_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604467475_87e31b211e_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604467475_87e31b211e_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604467475_87e31b211e_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604467475_87e31b211e_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604467475_87e31b211e_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604467475_87e31b211e_TrackInfoError(this);
    }

    static void fillTrackInfo(Shoutcastradio_1604467475_87e31b211e activity) {
        // Passes title, artist, song, album and comment in that order, with null as the last
        // argument.
        activity.putTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoSong, activity.infoAlbum, activity.infoComment, null);
    }
}
