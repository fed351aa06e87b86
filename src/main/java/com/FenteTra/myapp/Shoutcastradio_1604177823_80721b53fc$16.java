package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc$16 implements TrackInfoCallback
{
   final Shoutcastradio_1604177823_80721b53fc this$0;
   final AudioItem val$a;

   Shoutcastradio_1604177823_80721b53fc$16(Shoutcastradio_1604177823_80721b53fc shoutcastradio_1604177823_80721b53fc, AudioItem audioitem)
   {
      this$0 = shoutcastradio_1604177823_80721b53fc;
      val$a = audioitem;
   }

   /**
    * Fills the info fields from the track, using empty strings when none is found, then replaces
    * dialog 3 with dialog 2.
    */
   @Override
   public final void onTrackInfo(TrackInfo trackinfo)
   {
      this$0.removeDialog(3);
      Shoutcastradio_1604177823_80721b53fc.access$4300(this$0);
      this$0.infoItemTitle = val$a.title;
      if (trackinfo != null)
      {
         this$0.infoTrackTitle = trackinfo.title;
         this$0.infoTrackArtist = trackinfo.artist;
         this$0.infoTrackAlbum = trackinfo.album;
      } else
      {
         this$0.infoTrackTitle = "";
         this$0.infoTrackArtist = "";
         this$0.infoTrackAlbum = "";
      }
      this$0.infoTrackComment = "";
      this$0.infoItemDescription = val$a.description;
      Shoutcastradio_1604177823_80721b53fc.access$4100(this$0);
      // Set before showing dialog 2 so the dialog sees the info as ready.
      this$0.trackInfoReady = true;
      Shoutcastradio_1604177823_80721b53fc.access$4500(this$0);
      this$0.showDialog(2);
   }
}
