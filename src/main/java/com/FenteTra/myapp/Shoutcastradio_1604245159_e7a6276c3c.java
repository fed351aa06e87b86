/*
 * Binds the shared radio screen to this screen's own pieces. The factory overrides hand out a
 * stream listener, track-info callback, fallback and error runnable, each holding this activity.
 * The playlist and load-intent overrides forward to this screen's playlist manager. The pieces
 * fill the dialog fields and call the instance helpers, which forward to the base statics.
 * updateTrackInfoDialog reads the fields, so they must be set before it runs.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604245159 e7a6": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604245159_e7a6276c3c extends ShoutcastradioActivity {

    String dialogItemTitle;
    String dialogArtist;
    String dialogTitle;
    String dialogAlbum;
    String dialogComment;
    String dialogItemDetails;
    boolean trackInfoShown;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604245159_e7a6276c3c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604245159_e7a6276c3c_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604245159_e7a6276c3c_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604245159_e7a6276c3c_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604245159_e7a6276c3c_TrackInfoError(this);
    }

    /**
     * Forwards to playStream with this activity, so the stream listener can start playback of its
     * item.
     */
    void showTrackInfoFragment(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void finishTrackInfoLookup() {
        cancelTrackInfoRequest(this);
    }

    void refreshTrackInfo() {
        rebuildTrackInfoDialog(this);
    }

    void updateTrackInfoDialog() {
        // Passes all six fields in the order item title, artist, title, album, comment, details.
        putTrackInfo(dialogItemTitle, dialogArtist, dialogTitle, dialogAlbum, dialogComment, dialogItemDetails);
    }
}
