/*
 * Reports a failed track-info lookup by removing dialog 3 from the activity and showing the
 * unable-to-get-track-info string as a long toast.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604241072_5277e5ee24_TrackInfoError implements Runnable
{
	  final Shoutcastradio_1604241072_5277e5ee24 activity;

	  Shoutcastradio_1604241072_5277e5ee24_TrackInfoError(Shoutcastradio_1604241072_5277e5ee24 activity)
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
