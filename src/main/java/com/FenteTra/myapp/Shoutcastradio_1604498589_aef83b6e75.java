/*
 * Radio screen variant that supplies its own listener, callback, fallback and error classes
 * through factory overrides and holds the dialog fields they fill. It declares no stream error
 * field of its own and no takeStreamError override, and its listener writes the inherited
 * streamError field. fillTrackInfo copies station title, artist, track, album and comment into
 * putTrackInfo with null as the last argument, so dialogStationUrl stays on this screen. Playlist
 * get and set use static methods of the screen's playlist manager.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604498589 aef8": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604498589_aef83b6e75 extends ShoutcastradioActivity {

    String dialogStationTitle;
    String dialogArtist;
    String dialogTrack;
    String dialogAlbum;
    String dialogComment;
    String dialogStationUrl;
    /**
     * Set true by the callback and the fallback once the dialog fields are filled.
     */
    boolean showingTrackInfo;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604498589_aef83b6e75_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604498589_aef83b6e75_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604498589_aef83b6e75_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604498589_aef83b6e75_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604498589_aef83b6e75_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604498589_aef83b6e75_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604498589_aef83b6e75_TrackInfoError(this);
    }

    static void fillTrackInfo(Shoutcastradio_1604498589_aef83b6e75 activity) {
        activity.putTrackInfo(activity.dialogStationTitle, activity.dialogArtist, activity.dialogTrack, activity.dialogAlbum, activity.dialogComment, null);
    }
}
