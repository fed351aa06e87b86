/*
 * A Runnable that closes dialog 3 on the activity and shows a long toast saying the track info
 * could not be obtained.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
    final RadioPlayerActivity activity;

    TrackInfoErrorToast(final RadioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
