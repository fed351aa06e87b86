/*
 * Shows dialog 2 for an item without track details. After removing dialog 3, stopping the request
 * and refreshing controls (before any field changes, unlike the callback), it takes the station
 * title and description from the item and blanks the rest.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_PlayerActivity_TrackInfoFallback implements Runnable {
	final Shoutcastradio_PlayerActivity activity;
	final AudioItem item;

	Shoutcastradio_PlayerActivity_TrackInfoFallback(Shoutcastradio_PlayerActivity activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		this.activity.stopTrackInfoRequest();
		this.activity.refreshControls();
		this.activity.infoStationTitle = this.item.title;
		this.activity.infoArtist = "";
		this.activity.infoSongTitle = "";
		this.activity.infoAlbum = "";
		this.activity.infoComment = "";
		this.activity.infoDescription = this.item.description;
		this.activity.updateTrackInfoDisplay();
		this.activity.trackInfoReady = true;
		this.activity.showDialog(2);
	}
}
