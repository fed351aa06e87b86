package com.FenteTra.myapp;

/**
 * Completes the track-info flow with no result. It takes the station title and description from
 * the item, blanks artist, song title, album and comment, stores them through fillTrackInfo, sets
 * showTrackInfo and shows dialog 2.
 */
final class Shoutcastradio_1604177082_171f093356_TrackInfoFallback implements Runnable
{
	final Shoutcastradio_1604177082_171f093356 owner;
	final AudioItem item;

	Shoutcastradio_1604177082_171f093356_TrackInfoFallback(Shoutcastradio_1604177082_171f093356 activity, AudioItem item)
	{
		owner = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Shoutcastradio_1604177082_171f093356.cancelTrackInfoRequest(owner);
		// The dialog is rebuilt before the fields are filled, the reverse of the callback's order.
		Shoutcastradio_1604177082_171f093356.rebuildTrackInfoDialog(owner);
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoSongTitle = "";
		owner.infoAlbum = "";
		owner.infoComment = "";
		owner.infoDescription = item.description;
		Shoutcastradio_1604177082_171f093356.fillTrackInfo(owner);
		owner.showTrackInfo = true;
		owner.showDialog(2);
	}
}
