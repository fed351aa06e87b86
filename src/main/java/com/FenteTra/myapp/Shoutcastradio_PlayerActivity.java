package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Player": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_PlayerActivity extends ShoutcastradioActivity {

    String streamErrorMessage;
    String infoStationTitle;
    String infoArtist;
    String infoSongTitle;
    String infoAlbum;
    String infoComment;
    String infoDescription;
    boolean trackInfoReady;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1604178358_a4f0a9bbdb_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_PlayerActivity$15(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_PlayerActivity$16(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_PlayerActivity$17(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_PlayerActivity$18(this);
    }

    @Override
    String takeStreamError() {
        final String error = streamErrorMessage;
        streamErrorMessage = null;
        return error;
    }

    void getTrackInfoFromShoutcastDotComAndStart(AudioItem item, StreamInfo streamInfo) {
        access$2700(this, item, streamInfo);
    }

    void stopTrackInfoRequest() {
        access$4300(this);
    }

    void refreshControls() {
        access$4500(this);
    }

    void updateTrackInfoDisplay() {
        putTrackInfo(infoStationTitle, infoArtist, infoSongTitle, infoAlbum, infoComment, infoDescription);
    }
}
