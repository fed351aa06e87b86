/*
 * Shows dialog 2 with only the item's title and description, after closing dialog 3 and ending the
 * request; the track fields are blanked before updateTrackInfoDialog reads them.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604474160_eb4b07793b_TrackInfoFallback implements Runnable {

	Shoutcastradio_1604474160_eb4b07793b_TrackInfoFallback(Shoutcastradio_1604474160_eb4b07793b outer,
	                            AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		this.outer.finishTrackInfoRequest();
		// The reset comes before the fields are set, the reverse of the callback's order.
		this.outer.resetTrackInfoDialog();
		this.outer.dialogItemTitle = this.item.title;
		this.outer.dialogTrackTitle = "";
		this.outer.dialogTrackArtist = "";
		this.outer.dialogTrackAlbum = "";
		this.outer.dialogTrackExtra = "";
		this.outer.dialogItemDescription = this.item.description;
		this.outer.updateTrackInfoDialog();
		this.outer.trackInfoShown = true;
		this.outer.showDialog(2);
	}

	final AudioItem item; 
	final Shoutcastradio_1604474160_eb4b07793b outer; 
}
