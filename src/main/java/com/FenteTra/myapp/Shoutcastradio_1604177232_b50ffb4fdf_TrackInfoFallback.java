/*
 * Gives the same activity state as the track info callback receiving null: station and type come
 * from the AudioItem, artist, track and URL are empty, and then the labels are rendered and dialog
 * 2 is shown. Here progress is hidden before the fields are set.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoFallback implements Runnable {
	final Shoutcastradio_1604177232_b50ffb4fdf activity;
	final AudioItem audioItem;

	Shoutcastradio_1604177232_b50ffb4fdf_TrackInfoFallback(final Shoutcastradio_1604177232_b50ffb4fdf activity, final AudioItem ai) {
		this.activity = activity;
		this.audioItem = ai;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		this.activity.closeDialogs();
		this.activity.hideProgress();

		this.activity.station = audioItem.title;

		this.activity.artist = "";
		this.activity.track  = "";
		this.activity.url    = "";

		this.activity.format  = ""; // unknown
		this.activity.type    = audioItem.type;

		this.activity.renderDetailsLabels();

		this.activity.detailsShown  = true;

		this.activity.showDialog(2);
	}
}
