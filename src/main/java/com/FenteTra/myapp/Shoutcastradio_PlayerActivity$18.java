package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_PlayerActivity$18 implements Runnable {
	final Shoutcastradio_PlayerActivity activity;

	Shoutcastradio_PlayerActivity$18(Shoutcastradio_PlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		// Passing 1 to makeText shows the toast for the long duration.
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
	}
}
