/*
 * Bound to one activity and one audio item; stream info starts playback of that item, and some
 * errors are recorded on the activity.
 */
package com.FenteTra.myapp;

final class TrackStreamListener implements CustomHttpClient.StreamListener
{
  final Shoutcastradio_1604465693_dde210b0ab outer;
  final AudioItem audioItem;
  
  TrackStreamListener(Shoutcastradio_1604465693_dde210b0ab activity, AudioItem item)
  {
    outer = activity;
    audioItem = item;
  }
  
  @Override
  public final void onStreamInfo(StreamInfo streamInfo)
  {
    Shoutcastradio_1604465693_dde210b0ab.playStream(outer, audioItem, streamInfo);
  }
  
  @Override
  public final void onError(String message, int code)
  {
    // Only not-a-stream and connection errors store their message in lastStreamError; other codes
    // are ignored here.
    if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION)) {
      outer.lastStreamError = message;
    }
  }
}
