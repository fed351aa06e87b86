/*
 * Fills the info fields without a TrackInfo. The title and description come from the AudioItem and
 * every track field is empty, followed by fillTrackInfo, trackInfoReady and dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc_TrackInfoFallback
   implements Runnable
{
   final Shoutcastradio_1604177823_80721b53fc activity;
   final AudioItem item;

   Shoutcastradio_1604177823_80721b53fc_TrackInfoFallback(Shoutcastradio_1604177823_80721b53fc activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run()
   {
      activity.removeDialog(3);
      Shoutcastradio_1604177823_80721b53fc.cancelTrackInfoRequest(activity);
      // Runs before the fields are set, whereas the track info callback calls it after
      // fillTrackInfo.
      Shoutcastradio_1604177823_80721b53fc.rebuildTrackInfoDialog(activity);
      activity.infoItemTitle = item.title;
      activity.infoTrackTitle = "";
      activity.infoTrackArtist = "";
      activity.infoTrackAlbum = "";
      activity.infoTrackComment = "";
      activity.infoItemDescription = item.description;
      Shoutcastradio_1604177823_80721b53fc.fillTrackInfo(activity);
      activity.trackInfoReady = true;
      activity.showDialog(2);
   }
}
