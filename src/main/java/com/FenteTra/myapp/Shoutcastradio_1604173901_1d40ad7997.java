/*
 * Connects one radio screen to its own playlist manager and to the nested listener, handler and
 * runnable classes that the base obtains through the create methods, each given this activity. The
 * stream listener can leave an error message, which takeStreamError returns once and then clears.
 * The instance helpers forward to the base's static methods with this activity. updateTrackRecord
 * sends the caption, artist, track and album to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604173901 1d40": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604173901_1d40ad7997 extends ShoutcastradioActivity {

    /**
     * Holds the last stored stream error until takeStreamError reads it and resets it to null.
     */
    String streamErrorMessage;
    String nowPlayingCaption;
    String artist;
    String album;
    String track;
    String listenUrl;
    String fallbackUrl;
    boolean showWhatsPlaying;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604173901_1d40ad7997_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604173901_1d40ad7997_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604173901_1d40ad7997_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        // The four create methods return StreamInfoListener, TrackInfoHandler,
        // RefreshTrackRunnable and UnableToGetTrackInfoRunnable; only the error runnable is built
        // without the item.
        return new StreamInfoListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new TrackInfoHandler(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new RefreshTrackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new UnableToGetTrackInfoRunnable(this);
    }

    /**
     * Read-and-clear: a message stored once is returned by the next call only, and later calls
     * return null.
     */
    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    /**
     * Starts playback through the base's playStream for this activity.
     */
    void handleStreamInfo(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    /**
     * Only cancels the track-info request through the base.
     */
    void removeTrackUpdateCallbacks() {
        cancelTrackInfoRequest(this);
    }

    /**
     * Only rebuilds the track-info dialog through the base.
     */
    void updateNotification() {
        rebuildTrackInfoDialog(this);
    }

    /**
     * Passes nowPlayingCaption, artist, track and album, with an empty comment and null last;
     * listenUrl and fallbackUrl are not part of this call.
     */
    void updateTrackRecord() {
        putTrackInfo(nowPlayingCaption, artist, track, album, "", null);
    }
}
