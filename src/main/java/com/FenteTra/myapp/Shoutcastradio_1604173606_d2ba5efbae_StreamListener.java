/*
 * Forwards stream events for one item from the HTTP client. Stream info starts playback through
 * the base's playStream. A matching error code stores its message in the activity's inherited
 * streamError field.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604173606_d2ba5efbae_StreamListener implements CustomHttpClient.StreamListener {
  final Shoutcastradio_1604173606_d2ba5efbae activity;
  final AudioItem item;

  Shoutcastradio_1604173606_d2ba5efbae_StreamListener(Shoutcastradio_1604173606_d2ba5efbae activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo info) {
    Shoutcastradio_1604173606_d2ba5efbae.playStream(this.activity, this.item, info);
  }

  @Override
  public final void onError(String message, int code) {
    // only the messages for error codes -3 and -1 are kept
    if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION)) {
      // A later matching error replaces a stored message; any other code leaves the field
      // unchanged.
      this.activity.streamError = message;
    }
  }
}
