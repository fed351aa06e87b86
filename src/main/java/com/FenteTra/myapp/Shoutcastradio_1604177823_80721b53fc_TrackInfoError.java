/*
 * Removes dialog 3 and shows a long toast with unable_to_get_track_info; it leaves the info
 * fields, trackInfoReady and dialog 2 untouched.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604177823_80721b53fc_TrackInfoError
   implements Runnable
{
   final Shoutcastradio_1604177823_80721b53fc activity;

   Shoutcastradio_1604177823_80721b53fc_TrackInfoError(Shoutcastradio_1604177823_80721b53fc activity)
   {
      this.activity = activity;
   }

   @Override
   public final void run()
   {
      activity.removeDialog(3);
      Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
