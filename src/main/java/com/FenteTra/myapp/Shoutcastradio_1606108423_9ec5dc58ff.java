/*
 * Radio screen variant that creates its stream listener, TrackInfoReceiver callback,
 * TrackInfoShowRunnable fallback and error runnable through factory overrides, and keeps the
 * fields those pieces fill. takeStreamError hands back streamErrorText once. fillTrackInfo copies
 * the item name, artist, title, album and description into the base. Playlist get and set go to
 * static methods of the screen's playlist manager.
 */
package com.FenteTra.myapp;

import android.content.Intent;

/**
 * The radio screen "Shoutcast Radio 1606108423 9ec5": ShoutcastradioActivity with its own stations, playlist manager, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1606108423_9ec5dc58ff extends ShoutcastradioActivity {

    String streamErrorText;
    String infoItemName;
    String infoAlbum;
    String infoArtist;
    String infoTitle;
    String infoNotes;
    String infoItemDescription;
    boolean trackInfoShowing;

    @Override
    Intent createLoadIntent(String filename) {
        return Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Shoutcastradio_1606108423_9ec5dc58ff_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1606108423_9ec5dc58ff_TrackStreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new TrackInfoReceiver(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new TrackInfoShowRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1606108423_9ec5dc58ff_TrackInfoErrorRunnable(this);
    }

    @Override
    String takeStreamError() {
        // After a read the field is null, so a second call returns null until streamErrorText is
        // set again.
        final String error = streamErrorText;
        streamErrorText = null;
        return error;
    }

    static void fillTrackInfo(Shoutcastradio_1606108423_9ec5dc58ff activity) {
        // The fifth putTrackInfo argument is a constant empty string rather than a field.
        activity.putTrackInfo(activity.infoItemName, activity.infoArtist, activity.infoTitle, activity.infoAlbum, "", activity.infoItemDescription);
    }
}
