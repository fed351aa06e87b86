package com.FenteTra.myapp;

/**
 * Receives information on the played live stream.
 */
final class Shoutcastradio_1604179337_0eca97d9ad_StreamListener implements CustomHttpClient.StreamListener {
   final Shoutcastradio_1604179337_0eca97d9ad activity;
   final AudioItem item;

   Shoutcastradio_1604179337_0eca97d9ad_StreamListener(Shoutcastradio_1604179337_0eca97d9ad activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onStreamInfo(final StreamInfo streamInfo) {
      Shoutcastradio_1604179337_0eca97d9ad.handleStreamInfo( this.activity, this.item, streamInfo);
   }

   @Override
   public final void onError(String method, int errorCode) {
      // Only error codes -3 and -1 record the failing method; all other errors are dropped.
      if ( errorCode == -3 || errorCode == -1 ) {
         this.activity.lastStreamError = method;
      }
   }
}
