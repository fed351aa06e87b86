/*
 * Completes a track info request. It removes dialog 3, cancels the request, sets title and
 * description from the AudioItem, and sets artist, album and year from the TrackInfo. It then
 * calls fillTrackInfo, sets trackInfoReady and calls rebuildTrackInfoDialog before showing dialog
 * 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604241072_5277e5ee24_TrackInfoCallback implements TrackInfoCallback
{
	final Shoutcastradio_1604241072_5277e5ee24 activity;
	final AudioItem item;

	Shoutcastradio_1604241072_5277e5ee24_TrackInfoCallback(Shoutcastradio_1604241072_5277e5ee24 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		this.activity.removeDialog(3);
		Shoutcastradio_1604241072_5277e5ee24.cancelTrackInfoRequest(this.activity);
		this.activity.infoTitle = this.item.title;
		// A null TrackInfo gives empty artist, album and year.
		if (trackInfo != null)
		{
			this.activity.infoArtist = trackInfo.artist;
			this.activity.infoAlbum = trackInfo.album;
			this.activity.infoYear = trackInfo.year;
		}
		else
		{
			this.activity.infoArtist = "";
			this.activity.infoAlbum = "";
			this.activity.infoYear = "";
		}
		this.activity.infoNotes = "";
		this.activity.infoDescription = this.item.description;
		Shoutcastradio_1604241072_5277e5ee24.fillTrackInfo(this.activity);
		this.activity.trackInfoReady = true;
		Shoutcastradio_1604241072_5277e5ee24.rebuildTrackInfoDialog(this.activity);
		this.activity.showDialog(2);
	}
}
