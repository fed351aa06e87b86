package com.FenteTra.myapp;

/** One entry of an audio cache catalog: its file's name, state, flag (file present) and progress. */
class CacheItem {

    enum State { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    String fileName = "";
    State state = State.READY;
    boolean flag;
    int progress;

    static CacheItem empty() {
        return new CacheItem();
    }
}
