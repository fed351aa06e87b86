package com.FenteTra.myapp;

/**
 * Callback that fills the activity's track fields from the track info and then swaps dialog 3 for
 * dialog 2.
 */
final class ShoutcastradioActivity_TrackInfoCallback implements TrackInfoCallback {

	final ShoutcastradioActivity activity;
	
	final AudioItem item;
	
	ShoutcastradioActivity_TrackInfoCallback(ShoutcastradioActivity activity, AudioItem audioitem)
	{
		this.activity = activity;
		this.item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		activity.removeDialog(3);
		ShoutcastradioActivity.cancelTrackInfoRequest(activity);
		activity.itemTitle = item.title;
		// A null trackinfo leaves empty strings rather than null, so the later display code never
		// sees null fields.
		if(trackinfo != null)
		{
			activity.trackArtist = trackinfo.artist;
			activity.trackTitle = trackinfo.title;
			activity.trackAlbum = trackinfo.album;
		} else
		{
			activity.trackArtist = "";
			activity.trackTitle = "";
			activity.trackAlbum = "";
		}
		activity.trackComment = "";
		activity.itemDescription = item.description;
		ShoutcastradioActivity.fillTrackInfo(activity);
		// Set after every field is filled, so code that checks this flag sees complete data.
		activity.trackInfoAvailable = true;
		ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
		activity.showDialog(2);
	}
    
}
