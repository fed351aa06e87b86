/*
 * Copies fetched track info, with the audio item's title and description, into the activity's
 * track fields, then marks the info ready, refreshes the views and swaps dialog 3 for dialog 2. A
 * null result still completes this flow, with artist, album and genre set to empty strings.
 */
package com.FenteTra.myapp;

/**
 * Fills in the track info of an audio item and shows it once it has been fetched.
 */
final class TrackInfoListener implements TrackInfoCallback {
	private final Shoutcastradio_1604178685_3c30569aed activity;
	final AudioItem audioItem;
	
	TrackInfoListener(Shoutcastradio_1604178685_3c30569aed activity, AudioItem item) {
		this.activity = activity;
		audioItem = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		activity.removeDialog(3);
		activity.onWaitFinished();
		activity.trackTitle = audioItem.title;
		if (trackInfo != null) {
			activity.trackArtist =	trackInfo.artist;
			activity.trackAlbum = trackInfo.album;
			activity.trackGenre = trackInfo.genre;
		} else {
			activity.trackArtist =	"";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		activity.trackComment = "";
		activity.trackDescription = audioItem.description;
		activity.updateTrackInfo();
		activity.trackInfoReady = true;
		activity.refreshViews();
		activity.showDialog(2);			
	}		
}
