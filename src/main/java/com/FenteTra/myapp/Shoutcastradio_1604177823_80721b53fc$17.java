package com.FenteTra.myapp;

final class Shoutcastradio_1604177823_80721b53fc$17
   implements Runnable
{
   final Shoutcastradio_1604177823_80721b53fc this$0;
   final AudioItem val$a;

   Shoutcastradio_1604177823_80721b53fc$17(Shoutcastradio_1604177823_80721b53fc shoutcastradio_1604177823_80721b53fc, AudioItem audioitem)
   {
      this$0 = shoutcastradio_1604177823_80721b53fc;
      val$a = audioitem;
   }

   @Override
   public final void run()
   {
      this$0.removeDialog(3);
      Shoutcastradio_1604177823_80721b53fc.access$4300(this$0);
      Shoutcastradio_1604177823_80721b53fc.access$4500(this$0);
      this$0.infoItemTitle = val$a.title;
      this$0.infoTrackTitle = "";
      this$0.infoTrackArtist = "";
      this$0.infoTrackAlbum = "";
      this$0.infoTrackComment = "";
      this$0.infoItemDescription = val$a.description;
      Shoutcastradio_1604177823_80721b53fc.access$4100(this$0);
      // Flagged ready even though every track field is empty.
      this$0.trackInfoReady = true;
      this$0.showDialog(2);
   }
}
