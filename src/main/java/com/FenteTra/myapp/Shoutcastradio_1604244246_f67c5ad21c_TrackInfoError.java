/*
 * Reports a failed track-info lookup on this screen by removing dialog 3 and showing the
 * unable-to-get-track-info string as a long toast.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604244246_f67c5ad21c_TrackInfoError
        implements Runnable {
    final Shoutcastradio_1604244246_f67c5ad21c activity;

    Shoutcastradio_1604244246_f67c5ad21c_TrackInfoError(Shoutcastradio_1604244246_f67c5ad21c activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
