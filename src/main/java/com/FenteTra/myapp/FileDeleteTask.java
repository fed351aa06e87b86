package com.FenteTra.myapp;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a file off the main thread, then tells its callback on the main thread. */
class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

    interface Callback {

        void onComplete(boolean deleted);
    }

    private final Callback callback;

    FileDeleteTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path is used. The result is false when the file is missing or cannot be
        // deleted.
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onComplete(deleted);
    }
}
