package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604241072_5277e5ee24$18 implements Runnable
{
	  final Shoutcastradio_1604241072_5277e5ee24 this$0;

	  Shoutcastradio_1604241072_5277e5ee24$18(Shoutcastradio_1604241072_5277e5ee24 paramShoutcastradio_1604241072_5277e5ee24)
	  {
	    this.this$0 = paramShoutcastradio_1604241072_5277e5ee24;
	  }

	  @Override
	  public final void run()
	  {
	    this.this$0.removeDialog(3);
	    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
	  }
}
