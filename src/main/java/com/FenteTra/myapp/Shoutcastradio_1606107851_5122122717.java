/*
 * Radio screen variant that wraps the base statics in instance methods: onStreamReady calls
 * playStream, clearTrackInfo cancels the track info request, refreshTrackInfoDialog rebuilds the
 * dialog, and updateTrackInfo copies the six trackInfo fields into putTrackInfo. Factory overrides
 * create the item listener, the item callback and the two runnables. Playlist get and set use the
 * manager's getSharedPlaylist and setSharedPlaylist.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1606107851 5122": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1606107851_5122122717 extends ShoutcastradioActivity {

    String streamErrorMessage;
    String trackInfoName;
    String trackInfoArtist;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoComment;
    String trackInfoDescription;
    boolean trackInfoUpdated;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1606107851_5122122717_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1606107851_5122122717_PlaylistManager.getSharedPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1606107851_5122122717_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1606107851_5122122717_ItemStreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1606107851_5122122717_ItemTrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new ShowTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1606107851_5122122717_UnableToGetTrackInfoRunnable(this);
    }

    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        // Clearing after the read means each recorded message comes back once; a call with nothing
        // pending returns null.
        streamErrorMessage = null;
        return error;
    }

    void onStreamReady(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void clearTrackInfo() {
        // Only cancels the pending request; the trackInfo fields keep their values.
        cancelTrackInfoRequest(this);
    }

    void refreshTrackInfoDialog() {
        rebuildTrackInfoDialog(this);
    }

    void updateTrackInfo() {
        // Passes the fields in name, artist, title, album, comment, description order.
        putTrackInfo(trackInfoName, trackInfoArtist, trackInfoTitle, trackInfoAlbum, trackInfoComment, trackInfoDescription);
    }
}
