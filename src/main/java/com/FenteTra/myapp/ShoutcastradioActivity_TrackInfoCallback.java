/*
 * Runs on the UI thread with the fetched track info. It closes dialog 3, clears the request, fills
 * the shared track fields from the info and the item, and shows dialog 2 rebuilt from them.
 */
package com.FenteTra.myapp;

final class ShoutcastradioActivity_TrackInfoCallback implements TrackInfoCallback {

	final ShoutcastradioActivity activity;
	
	final AudioItem item;
	
	ShoutcastradioActivity_TrackInfoCallback(ShoutcastradioActivity activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		ShoutcastradioActivity.cancelTrackInfoRequest(activity);
		activity.itemTitle = item.title;
		// A null trackInfo leaves empty strings rather than null, so the later display code never
		// sees null fields.
		if(trackInfo != null)
		{
			activity.trackArtist = trackInfo.artist;
			activity.trackTitle = trackInfo.title;
			activity.trackAlbum = trackInfo.album;
		} else
		{
			activity.trackArtist = "";
			activity.trackTitle = "";
			activity.trackAlbum = "";
		}
		activity.trackComment = "";
		activity.itemDescription = item.description;
		// The text is filled before the rebuild, so the new dialog 2 is made with it.
		ShoutcastradioActivity.fillTrackInfo(activity);
		activity.trackInfoAvailable = true;
		ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
		activity.showDialog(2);
	}
    
}
