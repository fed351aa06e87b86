package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604477957_0eb1e3a4c8$18 implements Runnable {
  final Shoutcastradio_1604477957_0eb1e3a4c8 outer;
  Shoutcastradio_1604477957_0eb1e3a4c8$18(Shoutcastradio_1604477957_0eb1e3a4c8 outer) {
    this.outer = outer;
  }
  @Override
  public final void run() {
    outer.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
  }
}
