package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Failure path of the track info lookup. No dialog fields change and dialog 2 is not shown.
 */
final class Shoutcastradio_1604245159_e7a6276c3c_TrackInfoError implements Runnable {
	Shoutcastradio_1604245159_e7a6276c3c_TrackInfoError(Shoutcastradio_1604245159_e7a6276c3c owner){
		this.owner = owner;
	}
	@Override
	public final void run(){
		owner.removeDialog(3);
		// Dialog 3 is removed first so it does not stay open behind the message.
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
	
	final Shoutcastradio_1604245159_e7a6276c3c owner;
}
