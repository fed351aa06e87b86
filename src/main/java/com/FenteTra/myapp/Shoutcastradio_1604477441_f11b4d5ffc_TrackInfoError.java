/*
 * Runs when a track-info lookup fails: it removes dialog 3 from the activity and shows a long
 * toast with the unable_to_get_track_info text.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoError
        implements Runnable {

    Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoError(
            Shoutcastradio_1604477441_f11b4d5ffc activity) {
        this.outer = activity;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
}
