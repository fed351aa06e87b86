/*
 * Handles a failed track-info lookup for this screen by removing dialog 3 from the activity and
 * then showing the unable-to-get-track-info string in a long toast.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604467475_87e31b211e_TrackInfoError implements Runnable
{
	final Shoutcastradio_1604467475_87e31b211e activity;

	//------------------------------------------
	Shoutcastradio_1604467475_87e31b211e_TrackInfoError(Shoutcastradio_1604467475_87e31b211e activity)
	{
		this.activity = activity;
	}

	//------------------------------------------
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
