/*
 * Closes dialog 3, cancels the pending request and rebuilds the dialog before setting any field.
 * It then keeps only the item's title and URL, blanks artist, track, album and comment, copies
 * them through fillTrackInfo, raises showingTrackInfo and shows dialog 2.
 */
package com.FenteTra.myapp;

/**
 * Runnable that shows the audio item information without track details.
 */
final class Shoutcastradio_1604498589_aef83b6e75_TrackInfoFallback
	implements Runnable {
	final AudioItem item;
	final Shoutcastradio_1604498589_aef83b6e75 activity;

	Shoutcastradio_1604498589_aef83b6e75_TrackInfoFallback(Shoutcastradio_1604498589_aef83b6e75 owner, AudioItem item) {
		activity = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Shoutcastradio_1604498589_aef83b6e75.cancelTrackInfoRequest(activity);
		Shoutcastradio_1604498589_aef83b6e75.rebuildTrackInfoDialog(activity);
		activity.dialogStationTitle = item.title;
		activity.dialogArtist = "";
		activity.dialogTrack = "";
		activity.dialogAlbum = "";
		activity.dialogComment = "";
		activity.dialogStationUrl = item.url;
		Shoutcastradio_1604498589_aef83b6e75.fillTrackInfo(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
