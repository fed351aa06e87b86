/*
 * Handles a failed track info request by removing dialog 3 and showing the
 * unable_to_get_track_info message as a long toast.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_PlayerActivity_TrackInfoError implements Runnable {
	final Shoutcastradio_PlayerActivity activity;

	Shoutcastradio_PlayerActivity_TrackInfoError(Shoutcastradio_PlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
