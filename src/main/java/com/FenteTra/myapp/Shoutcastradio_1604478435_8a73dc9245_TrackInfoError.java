/*
 * Runnable for a failed track info request that closes dialog 3 and then shows a long toast with
 * the unable_to_get_track_info message.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604478435_8a73dc9245_TrackInfoError implements Runnable
{
	final Shoutcastradio_1604478435_8a73dc9245 activity;

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
		.show();
	}

	Shoutcastradio_1604478435_8a73dc9245_TrackInfoError(final Shoutcastradio_1604478435_8a73dc9245 activity)
	{
		this.activity = activity;
	}
}
