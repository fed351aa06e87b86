/*
 * Ends a failed track info request: removes dialog 3 from the activity and shows a long toast with
 * the unable_to_get_track_info string.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
	private final Shoutcastradio_1604178685_3c30569aed activity;

	TrackInfoErrorTask(Shoutcastradio_1604178685_3c30569aed activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();		
	}

}
