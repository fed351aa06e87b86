/*
 * Handles the track-info result for one station item. It closes dialog 3 and cancels the pending
 * request, then takes the station title and URL from the item and the artist, song and album from
 * the result. It stores these through fillTrackInfo and sets trackInfoLoaded. It then rebuilds the
 * track-info dialog and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604173606_d2ba5efbae_TrackInfoCallback implements TrackInfoCallback {
  final Shoutcastradio_1604173606_d2ba5efbae activity;
  final AudioItem item;

  Shoutcastradio_1604173606_d2ba5efbae_TrackInfoCallback(Shoutcastradio_1604173606_d2ba5efbae activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    this.activity.removeDialog(3);
    Shoutcastradio_1604173606_d2ba5efbae.cancelTrackInfoRequest(this.activity);
    this.activity.infoTitle = this.item.title;
    // When the result is null, artist, song and album become empty strings, while the station
    // title and URL still come from the item.
    if (trackInfo != null) {
      this.activity.infoArtist = trackInfo.artist;
      this.activity.infoSong = trackInfo.title;
      this.activity.infoAlbum = trackInfo.album;
    } else {
      this.activity.infoArtist = "";
      this.activity.infoSong = "";
      this.activity.infoAlbum = "";
    }
    this.activity.infoComment = "";
    this.activity.infoUrl = this.item.url;
    // fillTrackInfo reads the fields set just above, so it has to follow them; the dialog is
    // rebuilt and shown only after that.
    Shoutcastradio_1604173606_d2ba5efbae.fillTrackInfo(this.activity);
    this.activity.trackInfoLoaded = true;
    Shoutcastradio_1604173606_d2ba5efbae.rebuildTrackInfoDialog(this.activity);
    this.activity.showDialog(2);
  }
}
