/*
 * Fills dialog 2 from the item alone, with empty artist, title, album and comment, for items not
 * of the shoutcast type.
 */
package com.FenteTra.myapp;

final class ShoutcastradioPlayerActivity_TrackInfoFallback implements Runnable
{
	final /* synthetic */ ShoutcastradioPlayerActivity activity;
	final /* synthetic */ AudioItem item;
	
	ShoutcastradioPlayerActivity_TrackInfoFallback(
		ShoutcastradioPlayerActivity activity, 
		AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.cancelTrackInfoRequest(this.activity);
		// Removed before the fields change, yet rebuilt only at showDialog after fillTrackInfo, so
		// it still gets the new text.
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.rebuildTrackInfoDialog(this.activity);
		
		this.activity.itemTitle = this.item.title;
		this.activity.trackTitle = "";
		this.activity.trackArtist = "";
		this.activity.trackAlbum = "";
		this.activity.trackComment = "";
		this.activity.itemDescription = this.item.description;

		com.FenteTra.myapp.ShoutcastradioPlayerActivity.fillTrackInfo(this.activity);
		
		this.activity.streamInfoShown = true;
	
		this.activity.showDialog(2);
	}
}
