package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast when track info could not be fetched.
 */
final class Shoutcastradio_1604244246_f67c5ad21c$18
        implements Runnable {
    final Shoutcastradio_1604244246_f67c5ad21c this$0;

    Shoutcastradio_1604244246_f67c5ad21c$18(Shoutcastradio_1604244246_f67c5ad21c shoutcastradio_1604244246_f67c5ad21c) {
        this.this$0 = shoutcastradio_1604244246_f67c5ad21c;
    }


    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
