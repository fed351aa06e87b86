/*
 * Radio screen variant whose pieces reach the base through named static wrappers: onStreamInfo
 * calls playStream, resetPlayback calls cancelTrackInfoRequest, refreshDisplay calls
 * rebuildTrackInfoDialog, and updateAudioInfo calls putTrackInfo with the info fields. The factory
 * overrides hand each piece this screen, and the fields hold what those pieces fill. Playlist get
 * and set go to static methods of the screen's playlist manager.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604480587 6c8d": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604480587_6c8d09cea6 extends ShoutcastradioActivity {

    String streamErrorMessage;
    String infoName;
    String infoArtist;
    String infoTitle;
    String infoAlbum;
    String infoComment;
    String infoUrl;
    /**
     * Set true by the callback and the fallback after updateAudioInfo.
     */
    boolean infoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604480587_6c8d09cea6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604480587_6c8d09cea6_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604480587_6c8d09cea6_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604480587_6c8d09cea6_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604480587_6c8d09cea6_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Hands the stored message back once and clears it, so a second call returns null.
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    static void onStreamInfo(Shoutcastradio_1604480587_6c8d09cea6 activity, AudioItem item, StreamInfo streamInfo) {
        ShoutcastradioActivity.playStream(activity, item, streamInfo);
    }

    /**
     * Only cancels the pending track info request through the base; no playback state is changed
     * here.
     */
    static void resetPlayback(Shoutcastradio_1604480587_6c8d09cea6 activity) {
        ShoutcastradioActivity.cancelTrackInfoRequest(activity);
    }

    static void refreshDisplay(Shoutcastradio_1604480587_6c8d09cea6 activity) {
        ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
    }

    static void updateAudioInfo(Shoutcastradio_1604480587_6c8d09cea6 activity) {
        // Passes the five info fields, with null as the sixth putTrackInfo argument.
        activity.putTrackInfo(activity.infoName, activity.infoArtist, activity.infoTitle, activity.infoAlbum, activity.infoComment, null);
    }
}
