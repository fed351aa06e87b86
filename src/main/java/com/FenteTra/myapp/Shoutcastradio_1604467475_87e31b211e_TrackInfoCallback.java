/*
 * Shows track info for one item. It removes dialog 3, cancels the lookup and sets the info fields
 * from the item and the fetched info. It then fills them in, flags the info as showing, rebuilds
 * the dialog and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604467475_87e31b211e_TrackInfoCallback implements TrackInfoCallback
{
	final Shoutcastradio_1604467475_87e31b211e activity;
	final AudioItem item;

	//------------------------------------------
	Shoutcastradio_1604467475_87e31b211e_TrackInfoCallback(Shoutcastradio_1604467475_87e31b211e activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	//------------------------------------------
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo)
	{
		this.activity.removeDialog(3);
		Shoutcastradio_1604467475_87e31b211e.cancelTrackInfoRequest(this.activity);
		this.activity.infoTitle = this.item.title;
		
		// With a null trackInfo, artist, song and album become empty strings, so the dialog still
		// opens with the item's title.
		if (trackInfo != null)
		{
			this.activity.infoArtist = trackInfo.artist;
			this.activity.infoSong = trackInfo.title;
			this.activity.infoAlbum = trackInfo.album;
		}
		else
		{
			this.activity.infoArtist = "";
			this.activity.infoSong = "";
			this.activity.infoAlbum = "";
		}
		
		this.activity.infoComment = "";
		this.activity.infoUrl = this.item.url;
		Shoutcastradio_1604467475_87e31b211e.fillTrackInfo(this.activity);
		this.activity.showingTrackInfo = true;
		
    	Shoutcastradio_1604467475_87e31b211e.rebuildTrackInfoDialog(this.activity);

    	this.activity.showDialog(2);
	}
}
