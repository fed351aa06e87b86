package com.FenteTra.myapp;

final class Shoutcastradio_1604177082_171f093356$17 implements Runnable
{
	final Shoutcastradio_1604177082_171f093356 owner;
	final AudioItem val$a;

	Shoutcastradio_1604177082_171f093356$17(Shoutcastradio_1604177082_171f093356 activity, AudioItem item)
	{
		owner = activity;
		val$a = item;
	}

	@Override
	public final void run()
	{
		// This is the same as the track-info callback when no track info exists. Only the item's
		// title and description are shown.
		owner.removeDialog(3);
		Shoutcastradio_1604177082_171f093356.access$4300(owner);
		Shoutcastradio_1604177082_171f093356.access$4500(owner);
		owner.infoTitle = val$a.title;
		owner.infoArtist = "";
		owner.infoSongTitle = "";
		owner.infoAlbum = "";
		owner.infoComment = "";
		owner.infoDescription = val$a.description;
		Shoutcastradio_1604177082_171f093356.access$4100(owner);
		owner.showTrackInfo = true;
		owner.showDialog(2);
	}
}
