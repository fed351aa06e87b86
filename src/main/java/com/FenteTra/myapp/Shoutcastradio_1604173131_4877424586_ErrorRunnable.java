/*
 * When run, removes the owning activity's dialog 3 and shows a long toast saying the track info
 * could not be fetched.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604173131_4877424586_ErrorRunnable implements Runnable {
	/**
	 * Activity whose dialog is removed and which serves as the toast's context.
	 */
	final Shoutcastradio_1604173131_4877424586 owner;
	
	Shoutcastradio_1604173131_4877424586_ErrorRunnable(
			Shoutcastradio_1604173131_4877424586 owner)
	{
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
