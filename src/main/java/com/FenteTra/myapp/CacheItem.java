package com.FenteTra.myapp;

/** One entry of an audio cache catalog: its file's name, state, whether its file is downloaded, and progress. */
class CacheItem {

    enum State { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    /**
     * Starts as "", which the catalog reads as no file yet.
     */
    String fileName = "";
    State state = State.READY;
    boolean downloaded;
    int progress;

    static CacheItem empty() {
        return new CacheItem();
    }
}
