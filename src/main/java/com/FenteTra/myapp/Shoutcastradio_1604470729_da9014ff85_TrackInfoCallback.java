package com.FenteTra.myapp;

/**
   Anonymous implementation of {@link TrackInfoCallback}.
 */
final class Shoutcastradio_1604470729_da9014ff85_TrackInfoCallback implements TrackInfoCallback {

	final private AudioItem audioItem;
	final private Shoutcastradio_1604470729_da9014ff85 owner;

	Shoutcastradio_1604470729_da9014ff85_TrackInfoCallback(Shoutcastradio_1604470729_da9014ff85 playerActivity, AudioItem item) {

		this.owner = playerActivity;
		this.audioItem = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {

		// Dialog 3 is removed before the player resets and dialog 2 is shown at the end. The fallback
		// and error runnable follow the same order.
		owner.removeDialog(3);

		Shoutcastradio_1604470729_da9014ff85.resetPlayer(this.owner);
		owner.itemName = audioItem.title;
		if (trackInfo != null) {

			owner.artist = trackInfo.artist;
			owner.title = trackInfo.title;
			owner.album = trackInfo.album;
		} else {

			// Null track info gives empty strings rather than nulls, so updateTrackViews() always
			// receives strings.
			owner.artist = "";
			owner.title = "";
			owner.album = "";
		}
		// streamUrl is cleared on every result, whether or not track info arrived.
		owner.streamUrl = "";
		owner.itemUrl = audioItem.url;

		// updateTrackViews reads itemName, artist, title and album, so all four are set on both
		// paths before this call.
		Shoutcastradio_1604470729_da9014ff85.updateTrackViews(owner);

/* Indicate that track info has been received. */

		owner.trackInfoReady = true;
		// Here the playlist is refreshed after trackInfoReady is set.
		Shoutcastradio_1604470729_da9014ff85.refreshPlaylist(owner);
		owner.showDialog(2);
	}
}
