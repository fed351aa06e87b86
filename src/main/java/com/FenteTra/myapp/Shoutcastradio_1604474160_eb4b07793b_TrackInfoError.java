/*
 * Runs when a track-info lookup fails, removing dialog 3 and then showing a long toast with the
 * unable_to_get_track_info text.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604474160_eb4b07793b_TrackInfoError implements Runnable {

	Shoutcastradio_1604474160_eb4b07793b_TrackInfoError(Shoutcastradio_1604474160_eb4b07793b outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, 
				Toast.LENGTH_LONG).show();
	}

	final Shoutcastradio_1604474160_eb4b07793b outer; 
}
