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
        return new Shoutcastradio_1604245159_e7a6276c3c$15(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1604245159_e7a6276c3c$16(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1604245159_e7a6276c3c$17(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1604245159_e7a6276c3c$18(this);
    }

    void showTrackInfoFragment(AudioItem item, StreamInfo streamInfo) {
        access$2700(this, item, streamInfo);
    }

    void finishTrackInfoLookup() {
        access$4300(this);
    }

    void refreshTrackInfo() {
        access$4500(this);
    }

    void updateTrackInfoDialog() {
        putTrackInfo(dialogItemTitle, dialogArtist, dialogTitle, dialogAlbum, dialogComment, dialogItemDetails);
    }
}
