/*
 * Forwards stream info for its AudioItem to playStream on the activity. On an error it stores the
 * message only when the code is ERROR_NOT_A_STREAM or ERROR_CONNECTION, and takeStreamError picks
 * it up later.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc_StreamListener implements CustomHttpClient.StreamListener
{
   final Shoutcastradio_1604177823_80721b53fc activity;
   final AudioItem item;

   Shoutcastradio_1604177823_80721b53fc_StreamListener(Shoutcastradio_1604177823_80721b53fc activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onStreamInfo(StreamInfo streamInfo)
   {
      Shoutcastradio_1604177823_80721b53fc.playStream(activity, item, streamInfo);
   }

   @Override
   public final void onError(String message, int code)
   {
      if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
         activity.streamMessage = message;
   }
}
