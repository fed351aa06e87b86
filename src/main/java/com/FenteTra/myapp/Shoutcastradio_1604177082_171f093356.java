/*
 * Connects one radio screen to its own playlist manager and to four callback objects, each given
 * this activity. The stream listener may leave an error message that takeStreamError returns once.
 * The callback and the fallback set the info fields from the item and the track result, then call
 * fillTrackInfo. Unlike the other screens, fillTrackInfo also passes the item description as the
 * last putTrackInfo argument.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1604177082 171f": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1604177082_171f093356 extends ShoutcastradioActivity {

    /**
     * Set by onError for the matching codes; reset to null by takeStreamError.
     */
    String streamErrorMessage;
    String infoTitle;
    String infoArtist;
    String infoSongTitle;
    String infoAlbum;
    String infoComment;
    /**
     * Filled from the item's description and passed as the last putTrackInfo argument.
     */
    String infoDescription;
    /**
     * Set to true by both the callback and the fallback after fillTrackInfo.
     */
    boolean showTrackInfo;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604177082_171f093356_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604177082_171f093356_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604177082_171f093356_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1604177082_171f093356_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604177082_171f093356_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604177082_171f093356_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604177082_171f093356_TrackInfoError(this);
    }

    /**
     * Read-and-clear: one stored message is returned on the next call, and later calls return null
     * until another error is stored.
     */
    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    /**
     * Argument order: station title, artist, song title, album, comment, description.
     */
    static void fillTrackInfo(Shoutcastradio_1604177082_171f093356 activity) {
        activity.putTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoSongTitle, activity.infoAlbum, activity.infoComment, activity.infoDescription);
    }
}
