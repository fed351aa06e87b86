/*
 * Connects one radio screen to ShoutcastradioActivity. Playlist calls go to its own static
 * playlist manager, and the four factories return listener and runnable objects bound to this
 * activity and an AudioItem. The stream listener writes streamErrorMessage, the track info
 * callback and fallback fill the info fields, and fillTrackInfo hands these on to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604179077 4fe1": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604179077_4fe13378b9 extends ShoutcastradioActivity {

    /**
     * Stored only for ERROR_NOT_A_STREAM and ERROR_CONNECTION; takeStreamError returns it once and
     * resets it to null.
     */
    String streamErrorMessage;
    String infoStationTitle;
    String infoArtist;
    String infoTrackTitle;
    String infoAlbum;
    String infoComment;
    String infoStationUrl;
    boolean showingTrackInfo;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604179077_4fe13378b9_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604179077_4fe13378b9_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604179077_4fe13378b9_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604179077_4fe13378b9_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604179077_4fe13378b9_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604179077_4fe13378b9_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604179077_4fe13378b9_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604179077_4fe13378b9 activity) {
        // The sixth argument is always null; the first five are station title, artist, track
        // title, album and comment.
        activity.putTrackInfo(activity.infoStationTitle, activity.infoArtist, activity.infoTrackTitle, activity.infoAlbum, activity.infoComment, null);
    }
}
