/*
 * Runs on the UI thread when the track info fetch throws IOException: it closes dialog 3 and shows
 * a long toast, leaving dialog 2 as it was.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class ShoutcastradioPlayerActivity_TrackInfoError implements Runnable
{
	final /* synthetic */ ShoutcastradioPlayerActivity activity;
	
	ShoutcastradioPlayerActivity_TrackInfoError(ShoutcastradioPlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);

		Toast
			.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
			.show();
	}
}
