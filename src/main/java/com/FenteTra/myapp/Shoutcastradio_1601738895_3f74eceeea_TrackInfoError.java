/*
 * Runs when track info cannot be fetched. It removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string, and it changes no activity fields.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1601738895_3f74eceeea_TrackInfoError
	implements Runnable
{
	final Shoutcastradio_1601738895_3f74eceeea activity;

	Shoutcastradio_1601738895_3f74eceeea_TrackInfoError(Shoutcastradio_1601738895_3f74eceeea activity)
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
