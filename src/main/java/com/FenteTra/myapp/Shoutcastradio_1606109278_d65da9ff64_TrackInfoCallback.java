/*
 * Carries the result of a track info request into the owning screen. It removes dialog 3 and ends
 * the request, then copies the item's title and URL and the track's title, artist and album into
 * the owner, using empty strings when none arrived. It then loads persisted info, marks it ready,
 * loads the lists and shows dialog 2.
 */
package com.FenteTra.myapp;

/*package*/
final class Shoutcastradio_1606109278_d65da9ff64_TrackInfoCallback implements TrackInfoCallback {
	final Shoutcastradio_1606109278_d65da9ff64 owner;
	final AudioItem item;

	// Callback that fills in and shows the track info dialog once the
	// current track details arrive (null when unavailable)
	Shoutcastradio_1606109278_d65da9ff64_TrackInfoCallback(final Shoutcastradio_1606109278_d65da9ff64 outer,
										  AudioItem trackInfoTask) {
		this.owner = outer;
		this.item = trackInfoTask;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3);
		owner.notifyTrackInfoRequestComplete();
		owner.itemTitle = this.item.title;
		// A null trackInfo is not treated as a failure: the dialog still opens, with blank track
		// fields.
		if (trackInfo != null) {
			owner.trackTitle = trackInfo.title;
			owner.trackArtist = trackInfo.artist;
			owner.trackAlbum = trackInfo.album;
		} else {
			owner.trackTitle = "";
			owner.trackArtist = "";
			owner.trackAlbum = "";
		}
		owner.trackExtra = "";
		owner.itemUrl = this.item.url;

		owner.loadPersistedTrackInfo();
		owner.infoReady = true;
		owner.loadListsForDialog();
		owner.showDialog(2);
	}
}
