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
        return new Shoutcastradio_1606109278_d65da9ff64$15(this, item);
    }

    @Override
    TrackInfoCallback createTrackInfoCallback(AudioItem item) {
        return new Shoutcastradio_1606109278_d65da9ff64$16(this, item);
    }

    @Override
    Runnable createTrackInfoFallback(AudioItem item) {
        return new Shoutcastradio_1606109278_d65da9ff64$17(this, item);
    }

    @Override
    Runnable createTrackInfoError() {
        return new Shoutcastradio_1606109278_d65da9ff64$18(this);
    }

    @Override
    String takeStreamError() {
        final String error = lastError;
        lastError = null;
        return error;
    }

    void asfTrackInfoReceiver_loaded(AudioItem item, StreamInfo streamInfo) {
        access$2700(this, item, streamInfo);
    }

    void notifyTrackInfoRequestComplete() {
        access$4300(this);
    }

    void loadListsForDialog() {
        access$4500(this);
    }

    void loadPersistedTrackInfo() {
        putTrackInfo(itemTitle, trackArtist, trackTitle, trackAlbum, trackExtra, null);
    }
}
