/*
 * A Runnable run for the owner when track info can't be fetched: it removes dialog 3, then shows a
 * long toast with the unable-to-get-track-info message.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1606108423_9ec5dc58ff_TrackInfoErrorRunnable implements Runnable
{
	final Shoutcastradio_1606108423_9ec5dc58ff owner;
	
	Shoutcastradio_1606108423_9ec5dc58ff_TrackInfoErrorRunnable( Shoutcastradio_1606108423_9ec5dc58ff owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		owner.removeDialog( 3 );

		Toast.makeText( owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show();
	}
}
