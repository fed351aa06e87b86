package com.FenteTra.myapp;

import android.widget.Toast;

/*package*/
final class Shoutcastradio_1606109278_d65da9ff64_TrackInfoError implements Runnable {
	final Shoutcastradio_1606109278_d65da9ff64 owner;

	// Closes the progress dialog and reports that track info
	// could not be retrieved
	Shoutcastradio_1606109278_d65da9ff64_TrackInfoError(final Shoutcastradio_1606109278_d65da9ff64 outer) {
		this.owner = outer;
	}

	@Override
	public void run() {
        // Removes dialog 3 and shows the message; the info dialog is never shown and infoReady
        // stays unchanged.
        owner.removeDialog(3);
        // The track fields are left as the previous call set them.
        Toast.makeText(owner, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
	}
}
