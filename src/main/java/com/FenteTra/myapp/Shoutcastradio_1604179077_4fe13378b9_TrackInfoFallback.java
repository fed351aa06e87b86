/*
 * Shows the station without fetched track info. It removes dialog 3, cancels the request, and sets
 * title and URL from the AudioItem with empty artist, title, album and comment. It then calls
 * fillTrackInfo, sets showingTrackInfo and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604179077_4fe13378b9_TrackInfoFallback implements Runnable {
  final Shoutcastradio_1604179077_4fe13378b9 activity;
  final AudioItem item;

  Shoutcastradio_1604179077_4fe13378b9_TrackInfoFallback(Shoutcastradio_1604179077_4fe13378b9 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Shoutcastradio_1604179077_4fe13378b9.cancelTrackInfoRequest(this.activity);
    // Here rebuildTrackInfoDialog is called before the fields are filled; in the track info callback it comes after
    // them.
    Shoutcastradio_1604179077_4fe13378b9.rebuildTrackInfoDialog(this.activity);
    this.activity.infoStationTitle = this.item.title;
    this.activity.infoArtist = "";
    this.activity.infoTrackTitle = "";
    this.activity.infoAlbum = "";
    this.activity.infoComment = "";
    this.activity.infoStationUrl = this.item.url;
    // Reads the fields just set, so it must stay after the assignments above.
    Shoutcastradio_1604179077_4fe13378b9.fillTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
