/*
 * Turns a lookup result into dialog 2. It closes dialog 3, ends the request, and copies the item's
 * title and description and the result's title, artist and album into the dialog fields. Then it
 * updates, flags, resets and shows the dialog.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604474160_eb4b07793b_TrackInfoCallback implements TrackInfoCallback {

	Shoutcastradio_1604474160_eb4b07793b_TrackInfoCallback(Shoutcastradio_1604474160_eb4b07793b outer,
	                            AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.outer.removeDialog(3);
		this.outer.finishTrackInfoRequest();
		this.outer.dialogItemTitle = this.item.title;
		// A null result leaves the three track fields as empty strings.
		if (trackInfo != null) {
			this.outer.dialogTrackTitle = trackInfo.title;
			this.outer.dialogTrackArtist = trackInfo.artist;
			this.outer.dialogTrackAlbum = trackInfo.album;
		} else {
			this.outer.dialogTrackTitle = "";
			this.outer.dialogTrackArtist = "";
			this.outer.dialogTrackAlbum = "";
		}
		this.outer.dialogTrackExtra = "";
		this.outer.dialogItemDescription = this.item.description;
		this.outer.updateTrackInfoDialog();
		this.outer.trackInfoShown = true;
		this.outer.resetTrackInfoDialog();
		this.outer.showDialog(2);
	}

	final AudioItem item; 
	final Shoutcastradio_1604474160_eb4b07793b outer; 
}
