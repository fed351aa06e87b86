package com.FenteTra.myapp;

/**
 * Callback that fills the activity's track fields from the track info and then swaps dialog 3 for
 * dialog 2.
 */
final class ShoutcastradioActivity$16 implements TrackInfoCallback {

	final ShoutcastradioActivity this$0;
	
	final AudioItem val$paramAudioItem;
	
	ShoutcastradioActivity$16(ShoutcastradioActivity activity, AudioItem audioitem)
	{
		this$0 = activity;
		val$paramAudioItem = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		this$0.removeDialog(3);
		ShoutcastradioActivity.access$4300(this$0);
		this$0.itemTitle = val$paramAudioItem.title;
		// A null trackinfo leaves empty strings rather than null, so the later display code never
		// sees null fields.
		if(trackinfo != null)
		{
			this$0.trackArtist = trackinfo.artist;
			this$0.trackTitle = trackinfo.title;
			this$0.trackAlbum = trackinfo.album;
		} else
		{
			this$0.trackArtist = "";
			this$0.trackTitle = "";
			this$0.trackAlbum = "";
		}
		this$0.trackComment = "";
		this$0.itemDescription = val$paramAudioItem.description;
		ShoutcastradioActivity.access$4100(this$0);
		// Set after every field is filled, so code that checks this flag sees complete data.
		this$0.trackInfoAvailable = true;
		ShoutcastradioActivity.access$4500(this$0);
		this$0.showDialog(2);
	}
    
}
