/*
 * Shows dialog 2 for an item without fetched track info: after removing dialog 3 and cancelling
 * the pending request, it blanks album, artist, title and notes. Unlike TrackInfoReceiver, it
 * rebuilds the dialog before filling the fields.
 */
package com.FenteTra.myapp;

final class TrackInfoShowRunnable implements Runnable
{
	final Shoutcastradio_1606108423_9ec5dc58ff owner;
	final AudioItem item;
	
	TrackInfoShowRunnable( Shoutcastradio_1606108423_9ec5dc58ff owner, AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		owner.removeDialog( 3 );
		
		Shoutcastradio_1606108423_9ec5dc58ff.cancelTrackInfoRequest( owner );
		Shoutcastradio_1606108423_9ec5dc58ff.rebuildTrackInfoDialog( owner );
		
		owner.infoItemName = item.title;
		owner.infoAlbum = "";
		owner.infoArtist = "";
		owner.infoTitle = "";
		owner.infoNotes = "";
		owner.infoItemDescription = item.description;
		Shoutcastradio_1606108423_9ec5dc58ff.fillTrackInfo( owner );
		owner.trackInfoShowing = true;
		owner.showDialog( 2 );
	}
}
