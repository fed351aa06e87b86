package com.FenteTra.myapp;

final class Shoutcastradio_1604173606_d2ba5efbae$17 implements Runnable {
  final Shoutcastradio_1604173606_d2ba5efbae this$0;
  final AudioItem val$a;

  Shoutcastradio_1604173606_d2ba5efbae$17(Shoutcastradio_1604173606_d2ba5efbae activity, AudioItem item) {
    this.this$0 = activity;
    this.val$a = item;
  }

  /**
   * Shows the info dialog with only the title and URL, the same result as a null trackInfo in the
   * callback.
   */
  @Override
  public final void run() {
    this.this$0.removeDialog(3);
    Shoutcastradio_1604173606_d2ba5efbae.access$4300(this.this$0);
    // Runs before the fields are filled, unlike the callback, which calls it after trackInfoLoaded
    // is set.
    Shoutcastradio_1604173606_d2ba5efbae.access$4500(this.this$0);
    this.this$0.infoTitle = this.val$a.title;
    this.this$0.infoArtist = "";
    this.this$0.infoSong = "";
    this.this$0.infoAlbum = "";
    this.this$0.infoComment = "";
    this.this$0.infoUrl = this.val$a.url;
    Shoutcastradio_1604173606_d2ba5efbae.access$4100(this.this$0);
    this.this$0.trackInfoLoaded = true;
    this.this$0.showDialog(2);
  }
}
