package com.FenteTra.myapp;

/**
 * No track info could be obtained, so the item is shown with all
 * track values empty.
 */
final class Shoutcastradio_1604179337_0eca97d9ad_TrackInfoFallback implements Runnable {
   final Shoutcastradio_1604179337_0eca97d9ad activity;
   final AudioItem item;

   Shoutcastradio_1604179337_0eca97d9ad_TrackInfoFallback(Shoutcastradio_1604179337_0eca97d9ad activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      // Same result as a null TrackInfo in the track info callback, but the track info is cleared before the display
      // is prepared.
      this.activity.removeDialog(3);            
      // Only calls cancelTrackInfoRequest, as in the callback.
      Shoutcastradio_1604179337_0eca97d9ad.clearPlaybackState(activity);
    
      // Only rebuilds the dialog. The assignments below are what blank the track values.
      Shoutcastradio_1604179337_0eca97d9ad.clearTrackInfo(activity);
      
      this.activity.itemTitle = this.item.title;
      this.activity.trackTitle = "";
      this.activity.trackArtist = "";
      this.activity.trackAlbum = "";
      this.activity.coverArtUrl = "";
      this.activity.itemDescription = this.item.description;
      Shoutcastradio_1604179337_0eca97d9ad.prepareTrackDisplay(this.activity);
      // Set true even though every track value is empty.
      this.activity.showingTrackInfo = true;
      
      activity.showDialog(2);
   }
}
