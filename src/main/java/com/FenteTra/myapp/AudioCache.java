package com.FenteTra.myapp;

/** The audio cache that AudioCacheService keeps: it tells a listener of each item's state. */
interface AudioCache {

    /** Hears each change of a cached item's state; the key is the item's source URI. */
    interface StatusListener {

        /**
         * AudioCacheMap calls this after storing the state, outside its lock.
         */
        void onStatusChanged(String key, CacheItem.State state);
    }
}
