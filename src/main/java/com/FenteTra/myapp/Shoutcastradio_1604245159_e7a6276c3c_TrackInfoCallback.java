/*
 * Fills the dialog fields from fetched track info, or with empty strings when trackInfo is null,
 * and takes the title and description from the item. It then updates the dialog, marks it shown,
 * refreshes it and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604245159_e7a6276c3c_TrackInfoCallback implements TrackInfoCallback {
	Shoutcastradio_1604245159_e7a6276c3c_TrackInfoCallback(Shoutcastradio_1604245159_e7a6276c3c owner, AudioItem item){
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo){
		owner.removeDialog(3);
		owner.finishTrackInfoLookup();
		owner.dialogItemTitle = item.title;
		if(trackInfo != null){
			owner.dialogArtist = trackInfo.artist;
			owner.dialogTitle = trackInfo.title;
			owner.dialogAlbum = trackInfo.album;
		}
		else{
			owner.dialogArtist = "";
			owner.dialogTitle = "";
			owner.dialogAlbum = "";
		}
		owner.dialogComment = "";
		owner.dialogItemDetails = item.description;
		owner.updateTrackInfoDialog();
		owner.trackInfoShown = true;
		owner.refreshTrackInfo();
		owner.showDialog(2);
	}
	
	final Shoutcastradio_1604245159_e7a6276c3c owner;

	final AudioItem item;
}
