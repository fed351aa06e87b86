package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604173606_d2ba5efbae$18 implements Runnable {
  final Shoutcastradio_1604173606_d2ba5efbae this$0;

  Shoutcastradio_1604173606_d2ba5efbae$18(Shoutcastradio_1604173606_d2ba5efbae activity) {
    this.this$0 = activity;
  }

  @Override
  public final void run() {
    this.this$0.removeDialog(3);
    // The literal 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
