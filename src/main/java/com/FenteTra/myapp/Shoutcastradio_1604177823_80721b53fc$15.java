package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc$15 implements CustomHttpClient.StreamListener
{
   final Shoutcastradio_1604177823_80721b53fc this$0;
   final AudioItem val$a;

   Shoutcastradio_1604177823_80721b53fc$15(Shoutcastradio_1604177823_80721b53fc shoutcastradio_1604177823_80721b53fc, AudioItem audioitem)
   {
      this$0 = shoutcastradio_1604177823_80721b53fc;
      val$a = audioitem;
   }

   @Override
   public final void onStreamInfo(StreamInfo streaminfo)
   {
      Shoutcastradio_1604177823_80721b53fc.access$2700(this$0, val$a, streaminfo);
   }

   @Override
   public final void onError(String s, int i)
   {
      // Only message codes -3 and -1 are kept as the stream message; all others are dropped.
      if (i == -3 || i == -1)
         this$0.streamMessage = s;
   }
}
