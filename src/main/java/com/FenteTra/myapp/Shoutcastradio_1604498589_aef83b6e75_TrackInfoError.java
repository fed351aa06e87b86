package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Runnable to notify the end user no track info is available.
 */
final class Shoutcastradio_1604498589_aef83b6e75_TrackInfoError
	implements Runnable {
	final Shoutcastradio_1604498589_aef83b6e75 activity;

	Shoutcastradio_1604498589_aef83b6e75_TrackInfoError(Shoutcastradio_1604498589_aef83b6e75 owner) {
		activity = owner;
	}

	@Override
	public final void run() {
		// Dialog 3 is closed before the message is shown.
		activity.removeDialog(3);
		// Long toast only; the dialog fields and showingTrackInfo keep their values.
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
