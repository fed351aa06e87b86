/*
 * Completes the track info flow without fetched details: artist, album, genre and comment are
 * emptied, title and description come from the audio item, and dialog 3 gives way to dialog 2.
 * Unlike TrackInfoListener, views refresh before the fields change.
 */
package com.FenteTra.myapp;

/**
 * Shows the track info of an audio item without any fetched details.
 */
final class TrackInfoReadyTask implements Runnable {
	private final Shoutcastradio_1604178685_3c30569aed activity;
	final AudioItem audioItem;

	TrackInfoReadyTask(Shoutcastradio_1604178685_3c30569aed activity, AudioItem item) {
		this.activity = activity;
		audioItem = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.onWaitFinished();
		activity.refreshViews();
		activity.trackTitle = audioItem.title;
		activity.trackArtist =	"";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackDescription = audioItem.description;
		activity.updateTrackInfo();
		activity.trackInfoReady = true;
		activity.showDialog(2);			
	}
	
}
