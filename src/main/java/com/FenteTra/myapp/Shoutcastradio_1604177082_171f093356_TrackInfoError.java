package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Runs when track info cannot be obtained. It shows a long toast with the unable_to_get_track_info
 * string and changes no info fields.
 */
final class Shoutcastradio_1604177082_171f093356_TrackInfoError implements Runnable
{
	final Shoutcastradio_1604177082_171f093356 owner;

	Shoutcastradio_1604177082_171f093356_TrackInfoError(Shoutcastradio_1604177082_171f093356 activity)
	{
		owner = activity;
	}

	@Override
	public final void run()
	{
		// Dialog 3 is closed before the message.
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
