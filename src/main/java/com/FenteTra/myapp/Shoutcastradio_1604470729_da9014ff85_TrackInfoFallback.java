package com.FenteTra.myapp;

/**
   Runnable that shows the item without track info.
 */
final class Shoutcastradio_1604470729_da9014ff85_TrackInfoFallback implements Runnable {

	final private AudioItem audioItem;
	final private Shoutcastradio_1604470729_da9014ff85 owner;

	Shoutcastradio_1604470729_da9014ff85_TrackInfoFallback(Shoutcastradio_1604470729_da9014ff85 playerActivity, AudioItem item) {

		this.owner = playerActivity;
		this.audioItem = item;
	}

	@Override
	public final void run() {

		owner.removeDialog(3);
		Shoutcastradio_1604470729_da9014ff85.resetPlayer(owner);
		// Unlike the track info callback, the playlist is refreshed before the fields are filled in and before
		// trackInfoReady is set.
		Shoutcastradio_1604470729_da9014ff85.refreshPlaylist(owner);
		// Only the title and URL come from the item. The other fields are blanked so that no
		// values from an earlier item remain.
		owner.itemName = audioItem.title;
		owner.artist = "";
		owner.title = "";
		owner.album = "";
		owner.streamUrl = "";
		owner.itemUrl = audioItem.url;
		Shoutcastradio_1604470729_da9014ff85.updateTrackViews(owner);

		// Set after updateTrackViews, as in the callback.
		owner.trackInfoReady = true;

		owner.showDialog(2);
	}
}
