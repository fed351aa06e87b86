/*
 * Handles a track-info result for one station item. It closes dialog 3 and cancels the pending
 * request. It takes the station title and description from the item and the artist, song title and
 * album from the result, stores them through fillTrackInfo, sets showTrackInfo, rebuilds the
 * track-info dialog and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604177082_171f093356_TrackInfoCallback implements TrackInfoCallback
{
	final Shoutcastradio_1604177082_171f093356 owner;
	final AudioItem item;

	Shoutcastradio_1604177082_171f093356_TrackInfoCallback(Shoutcastradio_1604177082_171f093356 activity, AudioItem item)
	{
		owner = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		owner.removeDialog(3);
		Shoutcastradio_1604177082_171f093356.cancelTrackInfoRequest(owner);
		owner.infoTitle = item.title;
		// A null result gives empty artist, song title and album, while the title and description
		// still come from the item.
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
		owner.infoDescription = item.description;
		// fillTrackInfo reads the fields set above, so it must run after them and before the
		// dialog is rebuilt.
		Shoutcastradio_1604177082_171f093356.fillTrackInfo(owner);
		owner.showTrackInfo = true;
		Shoutcastradio_1604177082_171f093356.rebuildTrackInfoDialog(owner);
		owner.showDialog(2);
	}
}
