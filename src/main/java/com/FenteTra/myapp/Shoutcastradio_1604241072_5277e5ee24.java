/*
 * Connects one radio screen to ShoutcastradioActivity. Playlist calls go to its own static
 * playlist manager, and the factories return objects bound to this activity and an AudioItem. The
 * stream listener records streamStatusMessage for takeStreamError, and the track info callback
 * fills the info fields that fillTrackInfo passes to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604241072 5277": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604241072_5277e5ee24 extends ShoutcastradioActivity {

    /**
     * Holds the last ERROR_NOT_A_STREAM or ERROR_CONNECTION message; takeStreamError returns it
     * once and leaves null behind.
     */
    String streamStatusMessage;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoNotes;
    String infoDescription;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604241072_5277e5ee24_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604241072_5277e5ee24_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604241072_5277e5ee24_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604241072_5277e5ee24_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604241072_5277e5ee24_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604241072_5277e5ee24_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604241072_5277e5ee24_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        final String error = streamStatusMessage;
        streamStatusMessage = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604241072_5277e5ee24 activity) {
        // The third argument is empty, and the fifth is the track_year string formatted with
        // infoYear, which is an empty string when the callback got no TrackInfo.
        activity.putTrackInfo(activity.infoTitle, activity.infoArtist, "", activity.infoAlbum,
                activity.getString(R.string.track_year, activity.infoYear), activity.infoDescription);
    }
}
