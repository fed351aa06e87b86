/*
 * Binds the shared radio screen to this screen's own pieces. Each factory override returns the
 * listener, callback or runnable for an item, given this activity, and the playlist and
 * load-intent overrides go through this screen's playlist manager. lastStreamError holds a pending
 * stream error for takeStreamError, and fillTrackInfo reads all the info fields together.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604465693 dde2": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604465693_dde210b0ab extends ShoutcastradioActivity {

    String lastStreamError;
    String infoItemTitle;
    String infoArtist;
    String infoTrackTitle;
    String infoAlbum;
    String infoComment;
    String infoItemDescription;
    boolean infoDialogShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604465693_dde210b0ab_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604465693_dde210b0ab_PlaylistManager.getSharedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604465693_dde210b0ab_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new TrackStreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new TrackInfoReadyCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new TrackInfoReadyRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new TrackInfoFailedRunnable(this);
    }

    @Override
    String takeStreamError() {
        // This is a take-once read: the stored message is returned and the field is reset to null,
        // so a repeat call yields null.
        final String error = lastStreamError;
        lastStreamError = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1604465693_dde210b0ab activity) {
        // The six fields go to putTrackInfo in the order item title, artist, track title, album,
        // comment, item description.
        activity.putTrackInfo(activity.infoItemTitle, activity.infoArtist, activity.infoTrackTitle, activity.infoAlbum, activity.infoComment, activity.infoItemDescription);
    }
}
