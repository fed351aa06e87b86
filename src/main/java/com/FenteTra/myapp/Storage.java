package com.FenteTra.myapp;

import android.os.Environment;

import java.io.File;

/** The shared storage that holds the audio cache. */
final class Storage {

    private Storage() {
    }

    /**
     * True only when shared storage is mounted read-write. MEDIA_MOUNTED_READ_ONLY counts as
     * unavailable.
     */
    static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder of the downloaded audio files. */
    static File directory() {
        // This only builds the path. The folder need not exist yet.
        return new File(Environment.getExternalStorageDirectory(), "ShoutcastRadio/cache");
    }
}
