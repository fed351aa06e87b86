/*
 * Removes dialog 3 and shows a long toast with unable_to_get_track_info; no track fields change,
 * and showingTrackInfo stays as it was.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604179337_0eca97d9ad_TrackInfoError implements Runnable {
   
   final Shoutcastradio_1604179337_0eca97d9ad activity;

   Shoutcastradio_1604179337_0eca97d9ad_TrackInfoError(Shoutcastradio_1604179337_0eca97d9ad activity ) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.removeDialog(3);
      Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
