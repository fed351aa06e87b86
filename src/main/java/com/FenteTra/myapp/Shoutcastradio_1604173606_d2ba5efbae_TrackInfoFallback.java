package com.FenteTra.myapp;

/**
 * Finishes the track-info flow when no result is used. It takes the station title and URL from the
 * item, sets artist, song, album and comment to empty strings, stores them through fillTrackInfo,
 * marks the info as loaded and shows dialog 2.
 */
final class Shoutcastradio_1604173606_d2ba5efbae_TrackInfoFallback implements Runnable {
  final Shoutcastradio_1604173606_d2ba5efbae activity;
  final AudioItem item;

  Shoutcastradio_1604173606_d2ba5efbae_TrackInfoFallback(Shoutcastradio_1604173606_d2ba5efbae activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Shoutcastradio_1604173606_d2ba5efbae.cancelTrackInfoRequest(this.activity);
    // The dialog is rebuilt here before the fields change, whereas the callback rebuilds it after
    // fillTrackInfo.
    Shoutcastradio_1604173606_d2ba5efbae.rebuildTrackInfoDialog(this.activity);
    this.activity.infoTitle = this.item.title;
    this.activity.infoArtist = "";
    this.activity.infoSong = "";
    this.activity.infoAlbum = "";
    this.activity.infoComment = "";
    this.activity.infoUrl = this.item.url;
    Shoutcastradio_1604173606_d2ba5efbae.fillTrackInfo(this.activity);
    this.activity.trackInfoLoaded = true;
    this.activity.showDialog(2);
  }
}
