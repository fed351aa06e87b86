package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast when no track info could be fetched.
 */
final class Shoutcastradio_1604477441_f11b4d5ffc$18
        implements Runnable {

    Shoutcastradio_1604477441_f11b4d5ffc$18(
            Shoutcastradio_1604477441_f11b4d5ffc mainactivity) {
        this.outer = mainactivity;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        // The value 1 is Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
}
