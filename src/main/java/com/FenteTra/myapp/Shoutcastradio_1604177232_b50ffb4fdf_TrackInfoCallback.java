/*
 * Handles a finished track info request for one AudioItem. It removes dialog 3 and closes the
 * other dialogs, then copies the station, artist, track and URL onto the activity. Finally it
 * renders the detail labels, marks detailsShown and shows dialog 2. A null TrackInfo leaves
 * artist, track and URL as empty strings.
 */
package com.FenteTra.myapp;

/** Callback for get-track-info requests. */
final class Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoCallback implements TrackInfoCallback {
	final Shoutcastradio_1604177232_b50ffb4fdf activity;
	final AudioItem audioItem;

	Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoCallback(final Shoutcastradio_1604177232_b50ffb4fdf activity, final AudioItem ai) {
		this.activity = activity;
		this.audioItem = ai;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.activity.removeDialog(3);
		this.activity.closeDialogs();

		this.activity.station = audioItem.title;

		if (trackInfo != null) {
			this.activity.artist = trackInfo.artist;
			this.activity.track  = trackInfo.title;
			this.activity.url    = trackInfo.url;
		} else {
			this.activity.artist = "";
			this.activity.track  = "";
			this.activity.url    = "";
		}
		this.activity.format  = ""; // unknown
		this.activity.type    = audioItem.type;

		this.activity.renderDetailsLabels();

		this.activity.detailsShown  = true;

		this.activity.hideProgress();

		this.activity.showDialog(2);
	}
}
