/*
 * Radio screen variant that plugs its own listener, callback and runnable classes into
 * ShoutcastradioActivity through factory overrides, and keeps the state those pieces write. Stream
 * error messages land in streamErrorMessage and are handed back once by takeStreamError. Track
 * details are staged in trackDetails and the inherited item and track fields, then copied into the
 * base by fillTrackInfo. Playlist get and set go to static methods of the screen's playlist
 * manager, so no playlist field lives in this class.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604477957 0eb1": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604477957_0eb1e3a4c8 extends ShoutcastradioActivity {

    String streamErrorMessage;
    String url;
    String trackDetails;
    boolean trackInfoShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604477957_0eb1e3a4c8_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604477957_0eb1e3a4c8_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Read and clear: after one recorded error, the first call returns its message and the
        // next returns null until a new error is recorded.
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604477957_0eb1e3a4c8 activity) {
        activity.putTrackInfo(activity.itemTitle, activity.trackArtist, activity.trackTitle, activity.trackAlbum, activity.trackDetails, null);
    }
}
