package com.FenteTra.myapp;

/**
 * Shows dialog 2 with only the item's title and URL, as the callback does when it gets null track
 * info.
 */
final class Shoutcastradio_1604467475_87e31b211e_TrackInfoFallback implements Runnable
{
	final Shoutcastradio_1604467475_87e31b211e activity;
	final AudioItem item;

	//------------------------------------------
	Shoutcastradio_1604467475_87e31b211e_TrackInfoFallback(Shoutcastradio_1604467475_87e31b211e activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	//------------------------------------------
	@Override
	public final void run()
	{
		// This fills the same fields as the null-trackInfo path of the TrackInfoCallback, but
		// rebuildTrackInfoDialog runs before the fields are set rather than after.
		this.activity.removeDialog(3);
		// As in the callback, the request is cancelled before the dialog is rebuilt or any field
		// is written.
		Shoutcastradio_1604467475_87e31b211e.cancelTrackInfoRequest(this.activity);
    	Shoutcastradio_1604467475_87e31b211e.rebuildTrackInfoDialog(this.activity);
		this.activity.infoTitle = this.item.title;
		this.activity.infoArtist = "";
		this.activity.infoSong = "";
		this.activity.infoAlbum = "";
		this.activity.infoComment = "";
		this.activity.infoUrl = this.item.url;
		Shoutcastradio_1604467475_87e31b211e.fillTrackInfo(this.activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}
