/*
 * Binds one activity at construction; run() uses it both to close dialog 3 and as the Context of
 * the failure toast.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast.
 */
final class TrackInfoFailedRunnable
  implements Runnable
{
  final Shoutcastradio_1604465693_dde210b0ab outer;
  
  TrackInfoFailedRunnable(Shoutcastradio_1604465693_dde210b0ab activity)
  {
    outer = activity;
  }
  
  @Override
  public final void run() {
    outer.removeDialog(3);
    Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
