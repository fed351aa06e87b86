/*
 * Plugs one radio screen into ShoutcastradioActivity. The playlist overrides go to a static
 * playlist manager, and each factory returns a small object bound to this activity and an
 * AudioItem. Those objects write the fields below, which fillTrackInfo passes to putTrackInfo.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604177823 8072": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604177823_80721b53fc extends ShoutcastradioActivity {

    /**
     * Set by the stream listener only for ERROR_NOT_A_STREAM and ERROR_CONNECTION; takeStreamError
     * reads and resets it.
     */
    String streamMessage;
    String infoItemTitle;
    String infoTrackTitle;
    String infoTrackArtist;
    String infoTrackAlbum;
    String infoTrackComment;
    String infoItemDescription;
    /**
     * Set to true by the track info callback and the fallback after the info fields are filled.
     */
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604177823_80721b53fc_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604177823_80721b53fc_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604177823_80721b53fc_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604177823_80721b53fc_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604177823_80721b53fc_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604177823_80721b53fc_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604177823_80721b53fc_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        // Read and clear, so a second call returns null until the listener stores a new message.
        final String error = streamMessage;
        streamMessage = null;
        return error;
    }

    /**
     * Arguments go in the order title, artist, track title, album, comment, description; the
     * callback and the fallback set all six before calling this.
     */
    static void fillTrackInfo(Shoutcastradio_1604177823_80721b53fc activity) {
        activity.putTrackInfo(activity.infoItemTitle, activity.infoTrackArtist, activity.infoTrackTitle, activity.infoTrackAlbum, activity.infoTrackComment, activity.infoItemDescription);
    }
}
