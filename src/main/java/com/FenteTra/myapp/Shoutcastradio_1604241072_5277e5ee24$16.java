package com.FenteTra.myapp;

final class Shoutcastradio_1604241072_5277e5ee24$16 implements TrackInfoCallback
{
	final Shoutcastradio_1604241072_5277e5ee24 this$0;
	final AudioItem val$item;

	Shoutcastradio_1604241072_5277e5ee24$16(Shoutcastradio_1604241072_5277e5ee24 paramShoutcastradio_1604241072_5277e5ee24, AudioItem paramAudioItem)
	{
		this.this$0 = paramShoutcastradio_1604241072_5277e5ee24;
		this.val$item = paramAudioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		// Dialog 3 is closed before the info fields are filled and dialog 2 is shown.
		this.this$0.removeDialog(3);
		Shoutcastradio_1604241072_5277e5ee24.access$4300(this.this$0);
		this.this$0.infoTitle = this.val$item.title;
		// A null result still opens the dialog with the item's own title and description and blank
		// artist, album and year.
		if (trackInfo != null)
		{
			this.this$0.infoArtist = trackInfo.artist;
			this.this$0.infoAlbum = trackInfo.album;
			this.this$0.infoYear = trackInfo.year;
		}
		else
		{
			this.this$0.infoArtist = "";
			this.this$0.infoAlbum = "";
			this.this$0.infoYear = "";
		}
		this.this$0.infoNotes = "";
		this.this$0.infoDescription = this.val$item.description;
		Shoutcastradio_1604241072_5277e5ee24.access$4100(this.this$0);
		// The ready flag is set before showDialog(2) so the dialog builds from the filled fields.
		this.this$0.trackInfoReady = true;
		Shoutcastradio_1604241072_5277e5ee24.access$4500(this.this$0);
		this.this$0.showDialog(2);
	}
}
