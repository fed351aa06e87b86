/*
 * Runs on the UI thread with fetched track info. It closes dialog 3, clears the request and fills
 * the shared fields, using empty strings when the info is null, then shows a rebuilt dialog 2.
 */
package com.FenteTra.myapp;

final class ShoutcastradioPlayerActivity_TrackInfoCallback implements TrackInfoCallback
{
	final /* synthetic */ ShoutcastradioPlayerActivity activity;
	final /* synthetic */ AudioItem item;
	
	ShoutcastradioPlayerActivity_TrackInfoCallback(
		ShoutcastradioPlayerActivity activity, 
		AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		this.activity.removeDialog(3);
		
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.cancelTrackInfoRequest(this.activity);

		this.activity.itemTitle = this.item.title;

		if (trackInfo != null)
		{
			this.activity.trackTitle = trackInfo.title;
			this.activity.trackArtist = trackInfo.artist;
			this.activity.trackAlbum = trackInfo.album;
		}
		else
		{
			this.activity.trackTitle = "";
			this.activity.trackArtist = "";
			this.activity.trackAlbum = "";
		}

		this.activity.trackComment = "";
		this.activity.itemDescription = this.item.description;

		com.FenteTra.myapp.ShoutcastradioPlayerActivity.fillTrackInfo(this.activity);

		// This screen sets streamInfoShown rather than the base's trackInfoAvailable.
		this.activity.streamInfoShown = true;

		// Rebuilt after fillTrackInfo, so dialog 2 is made with the new text.
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.rebuildTrackInfoDialog(this.activity);

		this.activity.showDialog(2);
	}
}
