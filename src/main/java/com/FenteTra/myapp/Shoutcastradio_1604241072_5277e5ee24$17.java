package com.FenteTra.myapp;

final class Shoutcastradio_1604241072_5277e5ee24$17 implements Runnable
{
	final Shoutcastradio_1604241072_5277e5ee24 this$0;
	final AudioItem val$item;

	Shoutcastradio_1604241072_5277e5ee24$17(Shoutcastradio_1604241072_5277e5ee24 paramShoutcastradio_1604241072_5277e5ee24, AudioItem paramAudioItem)
	{
		this.this$0 = paramShoutcastradio_1604241072_5277e5ee24;
		this.val$item = paramAudioItem;
	}

	@Override
	public final void run()
	{
		this.this$0.removeDialog(3);
		Shoutcastradio_1604241072_5277e5ee24.access$4300(this.this$0);
		Shoutcastradio_1604241072_5277e5ee24.access$4500(this.this$0);
		// Fields are cleared so nothing from a previously shown track remains visible.
		this.this$0.infoTitle = this.val$item.title;
		this.this$0.infoArtist = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoYear = "";
		this.this$0.infoNotes = "";
		this.this$0.infoDescription = this.val$item.description;
		Shoutcastradio_1604241072_5277e5ee24.access$4100(this.this$0);
		this.this$0.trackInfoReady = true;
		this.this$0.showDialog(2);
	}
}
