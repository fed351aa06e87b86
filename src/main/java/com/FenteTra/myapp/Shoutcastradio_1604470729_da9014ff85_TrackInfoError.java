package com.FenteTra.myapp;

import android.widget.Toast;

/**
   Runnable that reports that the track info could not be fetched.
 */
final class Shoutcastradio_1604470729_da9014ff85_TrackInfoError implements Runnable {

	/**
	 * Only the screen is kept. No item is needed because nothing about the item is shown.
	 */
	final private Shoutcastradio_1604470729_da9014ff85 owner;

	Shoutcastradio_1604470729_da9014ff85_TrackInfoError(Shoutcastradio_1604470729_da9014ff85 playerActivity) {

		this.owner = playerActivity;
	}

	@Override
	public final void run() {

		owner.removeDialog(3);
		// This only dismisses the progress dialog. It does not reset the player or set
		// trackInfoReady.
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
