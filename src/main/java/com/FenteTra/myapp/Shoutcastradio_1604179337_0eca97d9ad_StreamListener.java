package com.FenteTra.myapp;

/**
 * Receives information on the played live stream.
 */
final class Shoutcastradio_1604179337_0eca97d9ad_StreamListener implements CustomHttpClient.StreamListener {
   final Shoutcastradio_1604179337_0eca97d9ad activity;
   final AudioItem item;

   /**
    * Both references are final, so the listener always reports to the activity and item it was
    * built with.
    */
   Shoutcastradio_1604179337_0eca97d9ad_StreamListener(Shoutcastradio_1604179337_0eca97d9ad activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onStreamInfo(final StreamInfo streamInfo) {
      // Goes through the activity's static handleStreamInfo, which forwards to playStream with
      // this item.
      Shoutcastradio_1604179337_0eca97d9ad.handleStreamInfo( this.activity, this.item, streamInfo);
   }

   @Override
   public final void onError(String message, int code) {
      // Only error codes -3 and -1 record the message; all other errors are dropped.
      if ( code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION ) {
         this.activity.lastStreamError = message;
      }
   }
}
