package com.FenteTra.myapp;

final class Shoutcastradio_1604173606_d2ba5efbae$16 implements TrackInfoCallback {
  final Shoutcastradio_1604173606_d2ba5efbae this$0;
  final AudioItem val$a;

  Shoutcastradio_1604173606_d2ba5efbae$16(Shoutcastradio_1604173606_d2ba5efbae activity, AudioItem item) {
    this.this$0 = activity;
    this.val$a = item;
  }

  /**
   * A null trackInfo still shows the info dialog, with empty artist, song and album.
   */
  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    // The dialog with id 3 is removed before dialog 2 is shown, so the two are not on screen
    // together.
    this.this$0.removeDialog(3);
    Shoutcastradio_1604173606_d2ba5efbae.access$4300(this.this$0);
    this.this$0.infoTitle = this.val$a.title;
    if (trackInfo != null) {
      this.this$0.infoArtist = trackInfo.artist;
      this.this$0.infoSong = trackInfo.title;
      this.this$0.infoAlbum = trackInfo.album;
    } else {
      this.this$0.infoArtist = "";
      this.this$0.infoSong = "";
      this.this$0.infoAlbum = "";
    }
    this.this$0.infoComment = "";
    this.this$0.infoUrl = this.val$a.url;
    Shoutcastradio_1604173606_d2ba5efbae.access$4100(this.this$0);
    // Set just before showing dialog 2, which would otherwise run with the flag false.
    this.this$0.trackInfoLoaded = true;
    Shoutcastradio_1604173606_d2ba5efbae.access$4500(this.this$0);
    this.this$0.showDialog(2);
  }
}
