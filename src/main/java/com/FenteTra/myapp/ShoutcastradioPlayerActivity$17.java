package com.FenteTra.myapp;

final class ShoutcastradioPlayerActivity$17 implements Runnable
{
	final /* synthetic */ ShoutcastradioPlayerActivity this$0;
	final /* synthetic */ AudioItem val$item;
	
	ShoutcastradioPlayerActivity$17(
		ShoutcastradioPlayerActivity activity, 
		AudioItem item)
	{
		this.this$0 = activity;
		this.val$item = item;
	}
	
	/**
	 * Fallback without track info: fills the same fields as the track callback, with all track
	 * fields blank.
	 */
	@Override
	public final void run()
	{
		this.this$0.removeDialog(3);
		
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$4300(this.this$0);
		// Runs before the fields are set, unlike the track-info callback, which runs it
		// afterwards.
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$4500(this.this$0);
		
		this.this$0.itemTitle = this.val$item.title;
		this.this$0.trackTitle = "";
		this.this$0.trackArtist = "";
		this.this$0.trackAlbum = "";
		this.this$0.trackComment = "";
		this.this$0.itemDescription = this.val$item.description;

		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$4100(this.this$0);
		
		this.this$0.streamInfoShown = true;
	
		this.this$0.showDialog(2);
	}
}
