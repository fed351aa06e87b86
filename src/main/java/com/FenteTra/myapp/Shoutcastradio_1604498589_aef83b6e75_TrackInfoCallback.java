/*
 * On a finished request it closes dialog 3 and cancels the request. It sets station title and URL
 * from the item and artist, track and album from the result, copies them with fillTrackInfo,
 * raises showingTrackInfo, and rebuilds dialog 2 before showing it.
 */
package com.FenteTra.myapp;

/**
 * Callback that fills the activity with the track information and shows it.
 */
final class Shoutcastradio_1604498589_aef83b6e75_TrackInfoCallback
	implements TrackInfoCallback {
	final Shoutcastradio_1604498589_aef83b6e75 activity;
	final AudioItem item;

	Shoutcastradio_1604498589_aef83b6e75_TrackInfoCallback(Shoutcastradio_1604498589_aef83b6e75 owner, AudioItem item) {
		activity = owner;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
		Shoutcastradio_1604498589_aef83b6e75.cancelTrackInfoRequest(activity);
		activity.dialogStationTitle = item.title;
		if(trackInfo != null)
		{
			activity.dialogArtist = trackInfo.artist;
			activity.dialogTrack = trackInfo.title;
			activity.dialogAlbum = trackInfo.album;
		} else
		{
			// A null result blanks these three so no values from a previous item remain.
			activity.dialogArtist = "";
			activity.dialogTrack = "";
			activity.dialogAlbum = "";
		}
		activity.dialogComment = "";
		activity.dialogStationUrl = item.url;
		Shoutcastradio_1604498589_aef83b6e75.fillTrackInfo(activity);
		activity.showingTrackInfo = true;
		Shoutcastradio_1604498589_aef83b6e75.rebuildTrackInfoDialog(activity);
		activity.showDialog(2);
	}
}
