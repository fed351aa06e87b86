/*
 * Connects one radio screen to its own playlist manager and to four callback objects built with
 * this activity. The stream listener may store an error message, which takeStreamError hands back
 * once. The track-info callback and the fallback store the item URL and image URL on this activity
 * and set the inherited track fields. They then call fillTrackInfo, which passes the track fields
 * to putTrackInfo with no station title.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604176821 5578": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604176821_5578c71260 extends ShoutcastradioActivity {

    /**
     * Set by the stream listener for the matching error codes; cleared when takeStreamError reads
     * it.
     */
    String streamErrorMessage;
    /**
     * trackHref receives the item URL and trackImageUri the item image URL; neither is passed to
     * putTrackInfo.
     */
    String trackHref;
    String trackImageUri;
    /**
     * Set to true by the callback and the fallback once the track fields are stored.
     */
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604176821_5578c71260_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604176821_5578c71260_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604176821_5578c71260_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604176821_5578c71260_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604176821_5578c71260_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604176821_5578c71260_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604176821_5578c71260_TrackInfoError(this);
    }

    /**
     * Returns the stored message once; for example, after one stored error the first call yields
     * it and the second yields null.
     */
    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    /**
     * The first argument is null because this screen passes no station title. Artist, title, album
     * and comment are inherited fields, and the last argument is null.
     */
    static void fillTrackInfo(Shoutcastradio_1604176821_5578c71260 activity) {
        activity.putTrackInfo(null, activity.trackArtist, activity.trackTitle, activity.trackAlbum, activity.trackComment, null);
    }
}
