package com.FenteTra.myapp;

final class Shoutcastradio_1604173606_d2ba5efbae$15 implements CustomHttpClient.StreamListener {
  final Shoutcastradio_1604173606_d2ba5efbae this$0;
  final AudioItem val$a;

  Shoutcastradio_1604173606_d2ba5efbae$15(Shoutcastradio_1604173606_d2ba5efbae activity, AudioItem item) {
    this.this$0 = activity;
    this.val$a = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo info) {
    Shoutcastradio_1604173606_d2ba5efbae.access$2700(this.this$0, this.val$a, info);
  }

  /**
   * Messages for other codes are dropped and streamError keeps its previous value.
   */
  @Override
  public final void onError(String message, int code) {
    // only the messages for error codes -3 and -1 are kept
    if ((code == -3) || (code == -1)) {
      this.this$0.streamError = message;
    }
  }
}
