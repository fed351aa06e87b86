/*
 * Completes a track info request for one AudioItem. It removes dialog 3, cancels the request, sets
 * the station title and URL from the item and the track fields from the TrackInfo. It then calls
 * fillTrackInfo, sets showingTrackInfo and calls rebuildTrackInfoDialog before showing dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604179077_4fe13378b9_TrackInfoCallback implements TrackInfoCallback {
  final Shoutcastradio_1604179077_4fe13378b9 activity;
  final AudioItem item;

  Shoutcastradio_1604179077_4fe13378b9_TrackInfoCallback(Shoutcastradio_1604179077_4fe13378b9 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.activity.removeDialog(3);
    Shoutcastradio_1604179077_4fe13378b9.cancelTrackInfoRequest(this.activity);
    this.activity.infoStationTitle = this.item.title;
    // With a null TrackInfo, artist, title and album become empty strings instead.
    if (trackInfo != null) {
      this.activity.infoArtist = trackInfo.artist;
      this.activity.infoTrackTitle = trackInfo.title;
      this.activity.infoAlbum = trackInfo.album;
    }
    else {
      this.activity.infoArtist = "";
      this.activity.infoTrackTitle = "";
      this.activity.infoAlbum = "";
    }
    this.activity.infoComment = "";
    this.activity.infoStationUrl = this.item.url;
    Shoutcastradio_1604179077_4fe13378b9.fillTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    Shoutcastradio_1604179077_4fe13378b9.rebuildTrackInfoDialog(this.activity);
    this.activity.showDialog(2);
  }
}
