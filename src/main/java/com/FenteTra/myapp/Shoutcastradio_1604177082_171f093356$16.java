package com.FenteTra.myapp;

final class Shoutcastradio_1604177082_171f093356$16 implements TrackInfoCallback
{
	final Shoutcastradio_1604177082_171f093356 owner;
	final AudioItem val$a;

	Shoutcastradio_1604177082_171f093356$16(Shoutcastradio_1604177082_171f093356 activity, AudioItem item)
	{
		owner = activity;
		val$a = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		// Dialog 3 is removed before dialog 2 is shown, so the two are not displayed at once.
		owner.removeDialog(3);
		Shoutcastradio_1604177082_171f093356.access$4300(owner);
		owner.infoTitle = val$a.title;
		if (trackInfo != null)
		{
			owner.infoArtist = trackInfo.artist;
			owner.infoSongTitle = trackInfo.title;
			owner.infoAlbum = trackInfo.album;
		}
		else
		{
			owner.infoArtist = "";
			owner.infoSongTitle = "";
			owner.infoAlbum = "";
		}
		owner.infoComment = "";
		owner.infoDescription = val$a.description;
		Shoutcastradio_1604177082_171f093356.access$4100(owner);
		owner.showTrackInfo = true;
		Shoutcastradio_1604177082_171f093356.access$4500(owner);
		owner.showDialog(2);
	}
}
