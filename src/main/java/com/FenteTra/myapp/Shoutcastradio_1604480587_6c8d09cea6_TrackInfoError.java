/*
 * Runnable for a failed track info request: it removes dialog 3 and shows the
 * unable_to_get_track_info string in a long toast on the screen.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604480587_6c8d09cea6_TrackInfoError implements Runnable {
    
    final Shoutcastradio_1604480587_6c8d09cea6 activity;
    
    Shoutcastradio_1604480587_6c8d09cea6_TrackInfoError(final Shoutcastradio_1604480587_6c8d09cea6 act) {
    	activity = act;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
