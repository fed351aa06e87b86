package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1604177823_80721b53fc$18
   implements Runnable
{
   final Shoutcastradio_1604177823_80721b53fc this$0;

   Shoutcastradio_1604177823_80721b53fc$18(Shoutcastradio_1604177823_80721b53fc shoutcastradio_1604177823_80721b53fc)
   {
      this$0 = shoutcastradio_1604177823_80721b53fc;
   }

   @Override
   public final void run()
   {
      this$0.removeDialog(3);
      Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
   }
}
