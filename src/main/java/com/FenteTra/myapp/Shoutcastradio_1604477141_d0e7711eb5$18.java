package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604477141_d0e7711eb5$18 implements Runnable {
    final Shoutcastradio_1604477141_d0e7711eb5 this$0;
    
    Shoutcastradio_1604477141_d0e7711eb5$18(final Shoutcastradio_1604477141_d0e7711eb5 activity) {
        this$0 = activity;
    }
    
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
