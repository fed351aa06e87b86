package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Runs when a track-info lookup fails. It removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string; the info fields keep their old values.
 */
final class Shoutcastradio_1604173606_d2ba5efbae_TrackInfoError implements Runnable {
  final Shoutcastradio_1604173606_d2ba5efbae activity;

  Shoutcastradio_1604173606_d2ba5efbae_TrackInfoError(Shoutcastradio_1604173606_d2ba5efbae activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
