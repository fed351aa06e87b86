/*
 * Connects one radio screen to its playlist manager and to its four callback objects. The
 * track-info callback and the fallback write the info fields declared here and then call
 * fillTrackInfo. fillTrackInfo passes five of these fields to putTrackInfo, with null as the last
 * argument. This class declares no stream error field; its stream listener writes streamError,
 * which must therefore be inherited from ShoutcastradioActivity.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604173606 d2ba": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604173606_d2ba5efbae extends ShoutcastradioActivity {

    /**
     * infoTitle holds the station item's title and infoSong holds the track title. infoUrl holds
     * the item URL and is not passed to putTrackInfo.
     */
    String infoTitle;
    String infoArtist;
    String infoSong;
    String infoAlbum;
    String infoComment;
    String infoUrl;
    /**
     * Set to true by both the callback and the fallback after the fields are filled and stored.
     */
    boolean trackInfoLoaded;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604173606_d2ba5efbae_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604173606_d2ba5efbae_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604173606_d2ba5efbae_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604173606_d2ba5efbae_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604173606_d2ba5efbae_TrackInfoError(this);
    }

    /**
     * Argument order: station title, artist, song title, album, comment, then null.
     */
    static void fillTrackInfo(Shoutcastradio_1604173606_d2ba5efbae activity) {
        activity.putTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoSong, activity.infoAlbum, activity.infoComment, null);
    }
}
