/*
 * Runs on the UI thread when the fetch fails: it closes dialog 3 and toasts, leaving the track
 * fields and dialog 2 unchanged.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class ShoutcastradioActivity_TrackInfoError implements Runnable {

	final ShoutcastradioActivity activity;
	
	ShoutcastradioActivity_TrackInfoError(ShoutcastradioActivity activity)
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
