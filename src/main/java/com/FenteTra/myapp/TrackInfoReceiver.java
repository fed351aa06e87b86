/*
 * Track-info callback: it removes dialog 3 and cancels the owner's pending request. It then copies
 * the item's title and description and the info's album, artist and title into the owner, fills
 * and rebuilds the dialog and shows dialog 2.
 */
package com.FenteTra.myapp;

final class TrackInfoReceiver implements TrackInfoCallback
{
	final Shoutcastradio_1606108423_9ec5dc58ff owner;
	final AudioItem item;
	
	TrackInfoReceiver( Shoutcastradio_1606108423_9ec5dc58ff owner, AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo( TrackInfo trackInfo )
	{
		owner.removeDialog( 3 );
		
		Shoutcastradio_1606108423_9ec5dc58ff.cancelTrackInfoRequest( owner );
		
		owner.infoItemName = item.title;
		
		if ( trackInfo != null )
		{
			owner.infoAlbum = trackInfo.album;
			owner.infoArtist = trackInfo.artist;
			owner.infoTitle = trackInfo.title;
		}
		else
		{
			// A null trackInfo still opens dialog 2, with album, artist and title left blank.
			owner.infoAlbum = "";
			owner.infoArtist = "";
			owner.infoTitle = "";
		}
		
		owner.infoNotes = "";
		owner.infoItemDescription = item.description;
		Shoutcastradio_1606108423_9ec5dc58ff.fillTrackInfo( owner );
		owner.trackInfoShowing = true;
		Shoutcastradio_1606108423_9ec5dc58ff.rebuildTrackInfoDialog( owner );
		owner.showDialog( 2 );
	}
}
