/*
 * Removes dialog 3 and shows a long toast with unable_to_get_track_info; unlike the fallback, it
 * sets no detail fields and shows no dialog.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoError implements Runnable {
	final Shoutcastradio_1604177232_b50ffb4fdf activity;

	Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoError(final Shoutcastradio_1604177232_b50ffb4fdf activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);

		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
