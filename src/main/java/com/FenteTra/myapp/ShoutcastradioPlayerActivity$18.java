package com.FenteTra.myapp;

import android.widget.Toast;

final class ShoutcastradioPlayerActivity$18 implements Runnable
{
	final /* synthetic */ ShoutcastradioPlayerActivity this$0;
	
	ShoutcastradioPlayerActivity$18(ShoutcastradioPlayerActivity activity)
	{
		this.this$0 = activity;
	}
	
	/**
	 * Closes dialog 3 and reports that track info could not be fetched.
	 */
	@Override
	public final void run()
	{
		this.this$0.removeDialog(3);

		Toast
			.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
			.show();
	}
}
