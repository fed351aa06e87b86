/*
 * Binds the shared base activity to this screen's playlist manager and helpers. It also adds
 * static forwards to the base's static stream and dialog methods, each taking the activity as an
 * explicit argument. takeStreamError hands out the saved stream message once, and
 * updateTrackDetails passes track fields to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604475418 19a7": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604475418_19a7d7696a extends ShoutcastradioActivity {

    /**
     * Returned and cleared by takeStreamError, so each message is handed out at most once.
     */
    String streamErrorMessage;
    String trackArtwork;
    String trackDescription;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604475418_19a7d7696a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604475418_19a7d7696a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604475418_19a7d7696a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    /**
     * Each factory builds a new helper bound to this activity, and to the item where one is given.
     */
    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new AudioItemStreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new AudioItemTrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new AudioItemFallbackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604475418_19a7d7696a_TrackInfoErrorRunnable(this);
    }

    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    /**
     * Each static forward below only calls one base static method with the given activity.
     */
    static void handleStreamInfo(Shoutcastradio_1604475418_19a7d7696a activity, AudioItem item, StreamInfo streamInfo) {
        ShoutcastradioActivity.playStream(activity, item, streamInfo);
    }

    static void finishTrackInfoRequest(Shoutcastradio_1604475418_19a7d7696a activity) {
        ShoutcastradioActivity.cancelTrackInfoRequest(activity);
    }

    static void refreshRadioDialog(Shoutcastradio_1604475418_19a7d7696a activity) {
        ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
    }

    static void updateTrackDetails(Shoutcastradio_1604475418_19a7d7696a activity) {
        // The third argument is always null here, while the last comes from trackDescription.
        activity.putTrackInfo(activity.trackTitle, activity.trackArtist, null, activity.trackAlbum, activity.trackComment, activity.trackDescription);
    }
}
