/*
 * Applies a finished track info request to the player. It removes dialog 3, stops the request and
 * fills the info fields from the item and, when present, the track, using empty strings otherwise.
 * It then pushes them to the display, marks them ready, refreshes controls and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_PlayerActivity_TrackInfoCallback implements TrackInfoCallback {
	final Shoutcastradio_PlayerActivity activity;
	final AudioItem item;

	Shoutcastradio_PlayerActivity_TrackInfoCallback(Shoutcastradio_PlayerActivity activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.activity.removeDialog(3);
		this.activity.stopTrackInfoRequest();
		this.activity.infoStationTitle = this.item.title;
		if (trackInfo != null) {
			this.activity.infoArtist = trackInfo.artist;
			this.activity.infoSongTitle = trackInfo.title;
			this.activity.infoAlbum = trackInfo.album;
		} else {
			this.activity.infoArtist = "";
			this.activity.infoSongTitle = "";
			this.activity.infoAlbum = "";
		}
		this.activity.infoComment = "";
		this.activity.infoDescription = this.item.description;
		this.activity.updateTrackInfoDisplay();
		this.activity.trackInfoReady = true;
		this.activity.refreshControls();
		this.activity.showDialog(2);
	}
}
