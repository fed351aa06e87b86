/*
 * Fills dialog 2 from the item alone, for items not of the shoutcast type, with empty artist,
 * title, album and comment.
 */
package com.FenteTra.myapp;

final class ShoutcastradioActivity_TrackInfoFallback implements Runnable {

	final ShoutcastradioActivity activity;
	
	final AudioItem item;
	
	ShoutcastradioActivity_TrackInfoFallback(ShoutcastradioActivity activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		ShoutcastradioActivity.cancelTrackInfoRequest(activity);
		// Here rebuildTrackInfoDialog runs before the fields are filled, the opposite order to the
		// TrackInfoCallback path.
		ShoutcastradioActivity.rebuildTrackInfoDialog(activity);
		activity.itemTitle = item.title;
		activity.trackArtist = "";
		activity.trackTitle = "";
		activity.trackAlbum = "";
		activity.trackComment = "";
		activity.itemDescription = item.description;
		// Removing dialog 2 earlier still works, since it is built only at the next showDialog,
		// after this fill.
		ShoutcastradioActivity.fillTrackInfo(activity);
		activity.trackInfoAvailable = true;
		activity.showDialog(2);
	}
    
}
