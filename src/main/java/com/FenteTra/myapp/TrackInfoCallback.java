package com.FenteTra.myapp;

/** Receives the track info that CustomHttpClient read from a stream. */
interface TrackInfoCallback {

    /**
     * trackInfo may be null. The player's callback then shows empty track fields.
     */
    void onTrackInfo(TrackInfo trackInfo);
}
