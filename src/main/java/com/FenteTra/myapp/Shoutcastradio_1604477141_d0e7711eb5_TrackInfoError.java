/*
 * Runs when a track-info lookup fails: it removes dialog 3 from the activity, then shows a long
 * toast with the unable_to_get_track_info text.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604477141_d0e7711eb5_TrackInfoError implements Runnable {
    final Shoutcastradio_1604477141_d0e7711eb5 activity;
    
    Shoutcastradio_1604477141_d0e7711eb5_TrackInfoError(final Shoutcastradio_1604477141_d0e7711eb5 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
