/*
 * Runs when a track-info lookup fails: it removes dialog 3 from the activity and shows a long
 * toast with the unable_to_get_track_info text.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoError implements Runnable {
	final Shoutcastradio_1604472066_ab98e8d5ba owner;

	Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoError(Shoutcastradio_1604472066_ab98e8d5ba owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
