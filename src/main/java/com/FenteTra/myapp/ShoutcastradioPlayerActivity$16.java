package com.FenteTra.myapp;

final class ShoutcastradioPlayerActivity$16 implements TrackInfoCallback
{
	final /* synthetic */ ShoutcastradioPlayerActivity this$0;
	final /* synthetic */ AudioItem val$item;
	
	ShoutcastradioPlayerActivity$16(
		ShoutcastradioPlayerActivity activity, 
		AudioItem item)
	{
		this.this$0 = activity;
		this.val$item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		// Closes dialog 3 before the info dialog 2 opens.
		this.this$0.removeDialog(3);
		
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$4300(this.this$0);

		// Shows the item's own title and description with the track fields; a null trackInfo
		// blanks the track fields instead.
		this.this$0.itemTitle = this.val$item.title;

		if (trackInfo != null)
		{
			this.this$0.trackTitle = trackInfo.title;
			this.this$0.trackArtist = trackInfo.artist;
			this.this$0.trackAlbum = trackInfo.album;
		}
		else
		{
			this.this$0.trackTitle = "";
			this.this$0.trackArtist = "";
			this.this$0.trackAlbum = "";
		}

		this.this$0.trackComment = "";
		this.this$0.itemDescription = this.val$item.description;

		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$4100(this.this$0);

		// Set before dialog 2 is shown, so the activity treats the stream info as already
		// displayed.
		this.this$0.streamInfoShown = true;

		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$4500(this.this$0);

		this.this$0.showDialog(2);
	}
}
