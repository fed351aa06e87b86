/*
 * Hands stream info for its AudioItem to playStream. On an error it keeps the message only for
 * ERROR_NOT_A_STREAM or ERROR_CONNECTION; any other code leaves streamErrorMessage as it was.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604179077_4fe13378b9_StreamListener implements CustomHttpClient.StreamListener {
  final Shoutcastradio_1604179077_4fe13378b9 activity;
  final AudioItem item;

  Shoutcastradio_1604179077_4fe13378b9_StreamListener(Shoutcastradio_1604179077_4fe13378b9 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo streamInfo)
  {
    Shoutcastradio_1604179077_4fe13378b9.playStream(this.activity, this.item, streamInfo);
  }

  @Override
  public final void onError(String message, int code)
  {
    if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION))
      this.activity.streamErrorMessage = message;
  }
}
