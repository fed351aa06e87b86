package com.FenteTra.myapp;

/**
 * Fallback that shows dialog 2 with only the item's own title and description and empty track
 * fields.
 */
final class ShoutcastradioActivity$17 implements Runnable {

	final ShoutcastradioActivity this$0;
	
	final AudioItem val$paramAudioItem;
	
	ShoutcastradioActivity$17(ShoutcastradioActivity activity, AudioItem audioitem)
	{
		this$0 = activity;
		val$paramAudioItem = audioitem;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		ShoutcastradioActivity.access$4300(this$0);
		// Here access$4500 runs before the fields are filled, the opposite order to the
		// TrackInfoCallback path.
		ShoutcastradioActivity.access$4500(this$0);
		this$0.itemTitle = val$paramAudioItem.title;
		this$0.trackArtist = "";
		this$0.trackTitle = "";
		this$0.trackAlbum = "";
		this$0.trackComment = "";
		this$0.itemDescription = val$paramAudioItem.description;
		ShoutcastradioActivity.access$4100(this$0);
		this$0.trackInfoAvailable = true;
		this$0.showDialog(2);
	}
    
}
