/*
 * Runnable that shows dialog 2 with only the item's title and URL: after closing dialog 3,
 * cancelling the request and rebuilding the dialog, it blanks artist, title, album and details,
 * copies the fields through fillTrackInfo and marks the info shown.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoFallback implements Runnable {
  final Shoutcastradio_1604477957_0eb1e3a4c8 outer;
  final AudioItem audioItem;
  Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoFallback(Shoutcastradio_1604477957_0eb1e3a4c8 outer, AudioItem audioItem) {
    this.outer = outer;
    this.audioItem = audioItem;
  }
  @Override
  public final void run() {
    outer.removeDialog(3);
    Shoutcastradio_1604477957_0eb1e3a4c8.cancelTrackInfoRequest(outer);
    Shoutcastradio_1604477957_0eb1e3a4c8.rebuildTrackInfoDialog(outer);
    outer.url = audioItem.url;
    outer.trackArtist = "";
    outer.trackTitle = "";
    outer.trackAlbum = "";
    outer.trackDetails = "";
    outer.itemTitle = audioItem.title;
    Shoutcastradio_1604477957_0eb1e3a4c8.fillTrackInfo(outer);
    outer.trackInfoShown = true;
    outer.showDialog(2);
  }
}
