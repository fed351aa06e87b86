/*
 * Copies track details for one audio item onto the enclosing object as they arrive, then refreshes
 * its stored record, its notification and dialog 2 from those fields.
 */
package com.FenteTra.myapp;

final class TrackInfoHandler implements TrackInfoCallback
{
	final Shoutcastradio_1604173901_1d40ad7997 outer;
	final AudioItem item;
	
	TrackInfoHandler(final Shoutcastradio_1604173901_1d40ad7997 outer, final AudioItem item)
	{
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo)
	{
		// Remove the "loading" dialog
		outer.removeDialog(3);
		
		// Update record and display with new track information
		outer.removeTrackUpdateCallbacks();
		
		outer.nowPlayingCaption = item.title;
		
		// A null result still shows the item title as the caption, with artist, album and track
		// set empty.
		if(trackInfo != null)
		{
			outer.artist = trackInfo.artist;
			outer.album = trackInfo.album;
			outer.track = trackInfo.title;
		}
		
		else
		{
			outer.artist = "";
			outer.album = "";
			outer.track = "";
		}
		
		outer.listenUrl = "";
		outer.fallbackUrl = item.url;
		outer.updateTrackRecord();
		
		outer.showWhatsPlaying = true;
		
		outer.updateNotification();
		
		outer.showDialog(2);
	}
}
