/*
 * Callback that turns a finished track info request into dialog 2: it fills the screen's info
 * fields from the item and the returned track, pushes them into the base with updateAudioInfo,
 * then rebuilds the dialog through refreshDisplay before showing it.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604480587_6c8d09cea6_TrackInfoCallback implements TrackInfoCallback {
	
	final Shoutcastradio_1604480587_6c8d09cea6 activity;
	final AudioItem item;
	
	Shoutcastradio_1604480587_6c8d09cea6_TrackInfoCallback(final Shoutcastradio_1604480587_6c8d09cea6 activity, 
			final AudioItem audioItem) {
		this.activity = activity;
		item = audioItem;
	}

	/**
	 * Dialog 3 is removed before dialog 2 is shown; a null trackInfo clears artist, title and
	 * album to empty strings instead of leaving old values.
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
	    // resetPlayback only cancels the pending request.
	    Shoutcastradio_1604480587_6c8d09cea6.resetPlayback(activity);
	    activity.infoName = item.title;
	    if (trackInfo != null) {
	    	activity.infoArtist = trackInfo.artist;
	    	activity.infoTitle = trackInfo.title;
	    	activity.infoAlbum = trackInfo.album;
	    } else {
	    	activity.infoArtist = "";
	    	activity.infoTitle = "";
	    	activity.infoAlbum = "";
	    }
	    activity.infoComment = "";
	    activity.infoUrl = item.url;
	    Shoutcastradio_1604480587_6c8d09cea6.updateAudioInfo(activity);
	    // Raised after updateAudioInfo and before refreshDisplay and showDialog(2) run.
	    activity.infoReady = true;
	    Shoutcastradio_1604480587_6c8d09cea6.refreshDisplay(activity);
	    activity.showDialog(2);
	}
}
