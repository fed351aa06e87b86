/*
 * Stream listener bound to one audio item: stream info starts playback of that item, and selected
 * errors leave their message on the screen for takeStreamError to pick up.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477957_0eb1e3a4c8_StreamListener implements CustomHttpClient.StreamListener {
  final Shoutcastradio_1604477957_0eb1e3a4c8 outer;
  final AudioItem audioItem;
  Shoutcastradio_1604477957_0eb1e3a4c8_StreamListener(Shoutcastradio_1604477957_0eb1e3a4c8 outer, AudioItem audioItem) {
    this.outer = outer;
    this.audioItem = audioItem;
  }
  @Override
  public final void onStreamInfo(StreamInfo streamInfo) {
    // Hands the item captured at construction, together with the result, to playStream.
    Shoutcastradio_1604477957_0eb1e3a4c8.playStream(outer, audioItem, streamInfo);
  }
  @Override
  public final void onError(String message, int code) {
    // Only errors -3 and -1 record the message; other codes are ignored.
    if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
      outer.streamErrorMessage = message;
    }
  }
}
