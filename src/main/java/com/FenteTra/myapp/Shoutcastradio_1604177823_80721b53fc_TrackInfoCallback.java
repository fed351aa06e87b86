/*
 * Completes a track info request. It removes dialog 3, cancels the request, fills the activity's
 * info fields from the AudioItem and the TrackInfo, and passes them on through fillTrackInfo. It
 * then marks trackInfoReady and calls rebuildTrackInfoDialog before showing dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc_TrackInfoCallback implements TrackInfoCallback
{
   final Shoutcastradio_1604177823_80721b53fc activity;
   final AudioItem item;

   Shoutcastradio_1604177823_80721b53fc_TrackInfoCallback(Shoutcastradio_1604177823_80721b53fc activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo trackInfo)
   {
      activity.removeDialog(3);
      Shoutcastradio_1604177823_80721b53fc.cancelTrackInfoRequest(activity);
      activity.infoItemTitle = item.title;
      // A null TrackInfo leaves title, artist and album as empty strings, while the item title and
      // description still come from the AudioItem.
      if (trackInfo != null)
      {
         activity.infoTrackTitle = trackInfo.title;
         activity.infoTrackArtist = trackInfo.artist;
         activity.infoTrackAlbum = trackInfo.album;
      } else
      {
         activity.infoTrackTitle = "";
         activity.infoTrackArtist = "";
         activity.infoTrackAlbum = "";
      }
      activity.infoTrackComment = "";
      activity.infoItemDescription = item.description;
      Shoutcastradio_1604177823_80721b53fc.fillTrackInfo(activity);
      activity.trackInfoReady = true;
      Shoutcastradio_1604177823_80721b53fc.rebuildTrackInfoDialog(activity);
      activity.showDialog(2);
   }
}
