/*
 * Dismisses dialog 3 and shows a long toast reporting that track info could not be fetched, with
 * the enclosing object as its context.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable implements Runnable
{
	final Shoutcastradio_1604173901_1d40ad7997 outer;
	
	UnableToGetTrackInfoRunnable(final Shoutcastradio_1604173901_1d40ad7997 outer)
	{
		this.outer = outer;
	}
	
	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
