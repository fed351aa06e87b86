/*
 * Runnable for a failed track info request: it closes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoError implements Runnable {
  final Shoutcastradio_1604477957_0eb1e3a4c8 outer;
  Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoError(Shoutcastradio_1604477957_0eb1e3a4c8 outer) {
    this.outer = outer;
  }
  @Override
  public final void run() {
    outer.removeDialog(3);
    Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
