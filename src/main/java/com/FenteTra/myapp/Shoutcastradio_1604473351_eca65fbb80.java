/*
 * Binds the shared base activity to this screen's playlist manager and to its own stream listener
 * and track-info helpers, which write the fields below. takeStreamError hands out the saved stream
 * error once, and fillTrackInfo passes the info fields to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604473351 eca6": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604473351_eca65fbb80 extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for ERROR_NOT_A_STREAM and ERROR_CONNECTION; null when no
     * message is waiting.
     */
    String statusMessage;
    String infoName;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoDescription;
    boolean infoAvailable;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604473351_eca65fbb80_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604473351_eca65fbb80_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604473351_eca65fbb80_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604473351_eca65fbb80_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604473351_eca65fbb80_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604473351_eca65fbb80_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604473351_eca65fbb80_TrackInfoError(this);
    }

    /**
     * Read and clear: a second call with no new error in between returns null, so each message is
     * handed out once.
     */
    @Override
    String takeStreamError() {
        final String error = statusMessage;
        statusMessage = null;
        return error;
    }

    /**
     * Argument order is name, artist, title, album, comment, description, so artist comes before
     * title here.
     */
    static void fillTrackInfo(Shoutcastradio_1604473351_eca65fbb80 activity) {
        activity.putTrackInfo(activity.infoName, activity.infoArtist, activity.infoTitle, activity.infoAlbum, activity.infoComment, activity.infoDescription);
    }
}
