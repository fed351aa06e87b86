/*
 * On receiving TrackInfo, removes dialog 3, then resets and refills the owner's track fields. The
 * title and URL come from the AudioItem, while artist, album and name come from the TrackInfo. The
 * fields are then applied, the views are refreshed and dialog 2 is shown.
 */
package com.FenteTra.myapp;

/**
 * When {@link TrackInfo} is read in, hands it to the activity that requested it.
 */
final class Shoutcastradio_1604173131_4877424586_TrackInfoCallback implements TrackInfoCallback {
	final AudioItem item;
	final Shoutcastradio_1604173131_4877424586 owner;
	
	Shoutcastradio_1604173131_4877424586_TrackInfoCallback(
		Shoutcastradio_1604173131_4877424586 owner,
		AudioItem item)
	{
		this.owner = owner; this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {

		owner.removeDialog(3);
		
		owner.resetTrackInfo();
			
		owner.trackTitle = item.title;
		// A null TrackInfo leaves artist, album and name as empty strings rather than null.
		if (trackInfo != null) {
			owner.trackArtist = trackInfo.artist;
			owner.trackAlbum = trackInfo.album;
			owner.trackName = trackInfo.title;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackName = "";
		}
		owner.trackImageUrl = "";
		
		owner.trackUrl = item.url;

		owner.applyTrackInfo();
		
		owner.hasTrackInfo = true;
		
		owner.updateViews();

		owner.showDialog(2);
	}
}
