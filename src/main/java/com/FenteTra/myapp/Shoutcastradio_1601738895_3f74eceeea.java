/*
 * Connects one radio screen to its own playlist manager and to four callback objects. Each
 * callback object receives this activity, so it can write the activity's fields. The base calls
 * the create methods to obtain a stream listener, a track-info callback, a fallback runnable and
 * an error runnable. The listener may store an error message, which takeStreamError hands back
 * once and then clears. The callback and the fallback both fill the station and track fields and
 * then call fillTrackInfo to pass them to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1601738895 3f74": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1601738895_3f74eceeea extends ShoutcastradioActivity {

    /**
     * Written by the stream listener's onError for the two matching codes; read and reset to null
     * by takeStreamError.
     */
    String streamErrorMessage;
    String stationName;
    String stationUrl;
    boolean trackInfoLoaded;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1601738895_3f74eceeea_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1601738895_3f74eceeea_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1601738895_3f74eceeea_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1601738895_3f74eceeea_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1601738895_3f74eceeea_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1601738895_3f74eceeea_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1601738895_3f74eceeea_TrackInfoError(this);
    }

    /**
     * Read-and-clear. If onError stores "x", the first call returns "x" and the next call returns
     * null until another matching error arrives.
     */
    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    /**
     * trackArtist, trackTitle, trackAlbum and trackComment are not declared in this class, so they
     * are inherited from ShoutcastradioActivity. The station name goes first and the last argument
     * is always null.
     */
    static void fillTrackInfo(Shoutcastradio_1601738895_3f74eceeea activity) {
        activity.putTrackInfo(activity.stationName, activity.trackArtist, activity.trackTitle, activity.trackAlbum, activity.trackComment, null);
    }
}
