/*
 * Removes dialog 3 and shows a long toast with unable_to_get_track_info, leaving every info field
 * and showingTrackInfo unchanged.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604179077_4fe13378b9_TrackInfoError implements Runnable {
  final Shoutcastradio_1604179077_4fe13378b9 activity;

  Shoutcastradio_1604179077_4fe13378b9_TrackInfoError(Shoutcastradio_1604179077_4fe13378b9 activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
