/*
 * Shows dialog 2 for an item with no fetched details. After removing dialog 3 and ending the
 * lookup, it refreshes the dialog first, then sets the item title and description with the other
 * fields empty.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604245159_e7a6276c3c_TrackInfoFallback implements Runnable {
	Shoutcastradio_1604245159_e7a6276c3c_TrackInfoFallback(Shoutcastradio_1604245159_e7a6276c3c owner, AudioItem item){
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void run(){
		owner.removeDialog(3);
		owner.finishTrackInfoLookup();
		owner.refreshTrackInfo();
		owner.dialogItemTitle = item.title;
		owner.dialogArtist = "";
		owner.dialogTitle = "";
		owner.dialogAlbum = "";
		owner.dialogComment = "";
		owner.dialogItemDetails = item.description;
		owner.updateTrackInfoDialog();
		owner.trackInfoShown = true;
		owner.showDialog(2);
	}
	
	final Shoutcastradio_1604245159_e7a6276c3c owner;

	final AudioItem item;
}
