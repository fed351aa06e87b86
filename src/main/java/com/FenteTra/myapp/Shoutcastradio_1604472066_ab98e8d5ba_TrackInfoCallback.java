/*
 * Handles a finished track-info lookup for one item. It closes dialog 3 and cancels the pending
 * request, then copies the item's title and description and the track's album, artist and title
 * into the activity's metadata fields. Last, it fills, flags, rebuilds and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoCallback implements TrackInfoCallback {
	final Shoutcastradio_1604472066_ab98e8d5ba owner;
	final AudioItem     item;

	Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoCallback(Shoutcastradio_1604472066_ab98e8d5ba owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		owner.removeDialog(3);
		Shoutcastradio_1604472066_ab98e8d5ba.cancelTrackInfoRequest(owner);

		owner.metadataItemTitle = item.title;
		// A null result still shows the dialog, with empty strings for the three track fields.
		if (trackInfo != null) {
			owner.metadataAlbum = trackInfo.album;
			owner.metadataArtist = trackInfo.artist;
			owner.metadataTitle = trackInfo.title;
		}
		else {
			owner.metadataAlbum = "";
			owner.metadataArtist = "";
			owner.metadataTitle = "";
		}
		owner.metadataDetails = "";

		owner.metadataItemDescription = item.description;

		Shoutcastradio_1604472066_ab98e8d5ba.fillTrackInfo(owner);
		owner.metadataDialogRequested = true;

		Shoutcastradio_1604472066_ab98e8d5ba.rebuildTrackInfoDialog(owner);
		owner.showDialog(2);
	}
}
