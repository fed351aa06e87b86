/*
 * Runnable that removes dialog 3 on the outer object and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604475418_19a7d7696a_TrackInfoErrorRunnable implements Runnable
{
	final Shoutcastradio_1604475418_19a7d7696a outer;
	
	Shoutcastradio_1604475418_19a7d7696a_TrackInfoErrorRunnable(final Shoutcastradio_1604475418_19a7d7696a outer)
	{
		this.outer = outer;
	}
	
	@Override
	public final void run()
	{
		this.outer.removeDialog(3);
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
