/*
 * Radio screen variant with no playlist overrides that wraps the base statics in instance methods.
 * onStreamInfoLoaded starts playStream, notifyTrackInfoRequestComplete cancels the track info
 * request, loadListsForDialog rebuilds the track info dialog, and loadPersistedTrackInfo copies
 * the inherited item and track fields plus trackExtra into putTrackInfo. Its listener records
 * error messages in lastError, which takeStreamError returns once and then clears.
 */
package com.FenteTra.myapp;

/**
 * The radio screen "Shoutcast Radio 1606109278 d65d": ShoutcastradioActivity with its own stations, pieces, and the
 * fields and helpers that its pieces use, which hand on to the base.
 */
public class Shoutcastradio_1606109278_d65da9ff64 extends ShoutcastradioActivity {

    String lastError;
    String trackExtra;
    String itemUrl;
    boolean infoReady;

    @Override
    CustomHttpClient.StreamListener createStreamListener(AudioItem item) {
        return new Shoutcastradio_1606109278_d65da9ff64_StreamListener(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1606109278_d65da9ff64_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1606109278_d65da9ff64_TrackInfoFallback(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1606109278_d65da9ff64_TrackInfoError(this);
    }

    @Override
    String takeStreamError() {
        final String error = lastError;
        lastError = null;
        return error;
    }

    void onStreamInfoLoaded(AudioItem item, StreamInfo streamInfo) {
        playStream(this, item, streamInfo);
    }

    void notifyTrackInfoRequestComplete() {
        // Only forwards to cancelTrackInfoRequest; nothing is marked complete here.
        cancelTrackInfoRequest(this);
    }

    void loadListsForDialog() {
        rebuildTrackInfoDialog(this);
    }

    void loadPersistedTrackInfo() {
        // The last putTrackInfo argument is null.
        putTrackInfo(itemTitle, trackArtist, trackTitle, trackAlbum, trackExtra, null);
    }
}
