package com.FenteTra.myapp;

/**
 * Shows the item with no track details, clearing any left from an earlier track.
 */
final class RefreshTrackRunnable implements Runnable
{
	final Shoutcastradio_1604173901_1d40ad7997 outer;
	final AudioItem item;
	
	RefreshTrackRunnable(final Shoutcastradio_1604173901_1d40ad7997 outer, final AudioItem item)
	{
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		// Remove the "loading" dialog
		outer.removeDialog(3);
		
		// Update display without track information
		outer.removeTrackUpdateCallbacks();
		
		outer.nowPlayingCaption = item.title;
		outer.artist = "";
		outer.album = "";
		outer.track = "";
		outer.listenUrl = "";
		outer.fallbackUrl = item.url;
		outer.updateTrackRecord();
		
		outer.showWhatsPlaying = true;
		// The notification is updated once the fields hold this item, as in TrackInfoHandler.
		outer.updateNotification();
		outer.showDialog(2);
	}
}
