package com.FenteTra.myapp;

final class Shoutcastradio_1604179337_0eca97d9ad_TrackInfoCallback implements TrackInfoCallback {
   final Shoutcastradio_1604179337_0eca97d9ad activity;
   final AudioItem item;

   Shoutcastradio_1604179337_0eca97d9ad_TrackInfoCallback(Shoutcastradio_1604179337_0eca97d9ad activity, AudioItem item ) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(final TrackInfo trackInfo) {
         // The dialog with id 3 is taken down before the track dialog with id 2 is shown.
         this.activity.removeDialog(3);
         // Only calls cancelTrackInfoRequest. The track fields are reset below, not here.
         Shoutcastradio_1604179337_0eca97d9ad.clearPlaybackState(this.activity);
         
         // The item title is set before the null check, so it is filled in both branches.
         this.activity.itemTitle = this.item.title;
         
         // it is possible that no valid track info could be fetched,
         // then the item is shown with empty content for the rest
         if ( trackInfo != null ) {
            this.activity.trackTitle = trackInfo.title;
            this.activity.trackArtist = trackInfo.artist;
            this.activity.trackAlbum = trackInfo.album;
         } else {
            this.activity.trackTitle = "";
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
         }
            
         // make sure we reset the track coverart
         this.activity.coverArtUrl = "";
         // The description comes from the item, so it is kept even when trackInfo is null.
         this.activity.itemDescription = item.description;
         
         Shoutcastradio_1604179337_0eca97d9ad.prepareTrackDisplay(this.activity);
         // Set before clearTrackInfo and showDialog, as in the fallback.
         this.activity.showingTrackInfo = true;
         
         // This is called after prepareTrackDisplay and before the dialog is shown; the order is
         // the reverse of the one in the fallback.
         Shoutcastradio_1604179337_0eca97d9ad.clearTrackInfo( this.activity );
         this.activity.showDialog(2);
   }
}
