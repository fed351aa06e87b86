/*
 * Shows dialog 2 with only the item's own title and description: it closes dialog 3, cancels the
 * request, rebuilds the dialog, blanks every track field and passes the values on through
 * fillTrackInfo.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoFallback implements Runnable {
	final Shoutcastradio_1604472066_ab98e8d5ba owner;
	final AudioItem     item;

	Shoutcastradio_1604472066_ab98e8d5ba_TrackInfoFallback(Shoutcastradio_1604472066_ab98e8d5ba owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Shoutcastradio_1604472066_ab98e8d5ba.cancelTrackInfoRequest(owner);

		// The dialog is rebuilt here before the fields are set, whereas the callback rebuilds only
		// after fillTrackInfo.
		Shoutcastradio_1604472066_ab98e8d5ba.rebuildTrackInfoDialog(owner);

		// Just output basic info.
		owner.metadataItemTitle = item.title;
		owner.metadataAlbum = "";
		owner.metadataArtist = "";
		owner.metadataTitle = "";
		owner.metadataDetails = "";
		owner.metadataItemDescription = item.description;

		Shoutcastradio_1604472066_ab98e8d5ba.fillTrackInfo(owner);
		owner.metadataDialogRequested = true;

		owner.showDialog(2);
	}
}
