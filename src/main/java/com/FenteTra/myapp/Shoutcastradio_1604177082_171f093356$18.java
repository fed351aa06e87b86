package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604177082_171f093356$18 implements Runnable
{
	final Shoutcastradio_1604177082_171f093356 owner;

	Shoutcastradio_1604177082_171f093356$18(Shoutcastradio_1604177082_171f093356 activity)
	{
		owner = activity;
	}

	@Override
	public final void run()
	{
		// Dialog 3 is closed before the message. The duration 1 is Toast.LENGTH_LONG.
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
	}
}
