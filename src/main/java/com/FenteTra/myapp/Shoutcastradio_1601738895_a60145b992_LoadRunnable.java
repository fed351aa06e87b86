/*
 * Fills the owner's track fields from the AudioItem, with the title and URL taken from the item
 * and artist, album, name and image left empty. It then applies those fields, marks track info as
 * present and shows dialog 2.
 */
package com.FenteTra.myapp;

/**
 * Shows an {@link AudioItem} with empty track info.
 */
final class Shoutcastradio_1601738895_a60145b992_LoadRunnable implements Runnable {
	final AudioItem item;
	final Shoutcastradio_1601738895_a60145b992 owner;
	
	Shoutcastradio_1601738895_a60145b992_LoadRunnable(
		Shoutcastradio_1601738895_a60145b992 owner,
		AudioItem item)
	{
		this.owner = owner; this.item = item;
	}
	
	@Override
	public final void run() {
		owner.removeDialog(3);
		
		owner.resetTrackInfo();
		
		// Views are refreshed right after the reset, before the new track fields below are
		// assigned.
		owner.updateViews();
		
		owner.trackTitle = item.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackName = "";
		owner.trackImageUrl = "";
		
		owner.trackUrl = item.url;
		
		// Called only after every track field is assigned, so it sees the complete set.
		owner.applyTrackInfo();
		
		owner.hasTrackInfo = true;
		
		owner.showDialog(2);
	}
}
