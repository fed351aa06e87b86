package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Used when track info cannot be fetched: it closes dialog 3 and shows a message.
 */
final class ShoutcastradioActivity$18 implements Runnable {

	final ShoutcastradioActivity this$0;
	
	ShoutcastradioActivity$18(ShoutcastradioActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		// A duration of 1 equals Toast.LENGTH_LONG.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
    
}
