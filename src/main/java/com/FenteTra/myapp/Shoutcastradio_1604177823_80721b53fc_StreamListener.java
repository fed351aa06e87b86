package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc_StreamListener implements CustomHttpClient.StreamListener
{
   final Shoutcastradio_1604177823_80721b53fc activity;
   final AudioItem item;

   Shoutcastradio_1604177823_80721b53fc_StreamListener(Shoutcastradio_1604177823_80721b53fc shoutcastradio_1604177823_80721b53fc, AudioItem audioitem)
   {
      this.activity = shoutcastradio_1604177823_80721b53fc;
      this.item = audioitem;
   }

   @Override
   public final void onStreamInfo(StreamInfo streaminfo)
   {
      Shoutcastradio_1604177823_80721b53fc.playStream(activity, item, streaminfo);
   }

   @Override
   public final void onError(String s, int i)
   {
      // Only message codes -3 and -1 are kept as the stream message; all others are dropped.
      if (i == -3 || i == -1)
         activity.streamMessage = s;
   }
}
