package com.FenteTra.myapp;

final class Shoutcastradio_1604467475_87e31b211e$17 implements Runnable
{
	final Shoutcastradio_1604467475_87e31b211e activity;
	final AudioItem item;

	//------------------------------------------
	Shoutcastradio_1604467475_87e31b211e$17(Shoutcastradio_1604467475_87e31b211e activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	//------------------------------------------
	@Override
	public final void run()
	{
		// This fills the same fields as the null-trackInfo path of the TrackInfoCallback, but
		// access$4500 runs before the fields are set rather than after.
		this.activity.removeDialog(3);
		Shoutcastradio_1604467475_87e31b211e.access$4300(this.activity);
    	Shoutcastradio_1604467475_87e31b211e.access$4500(this.activity);
		this.activity.infoTitle = this.item.title;
		this.activity.infoArtist = "";
		this.activity.infoSong = "";
		this.activity.infoAlbum = "";
		this.activity.infoComment = "";
		this.activity.infoUrl = this.item.url;
		Shoutcastradio_1604467475_87e31b211e.access$4100(this.activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}
