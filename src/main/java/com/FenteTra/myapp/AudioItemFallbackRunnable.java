/*
 * Runnable that fills the outer object's track fields from the AudioItem alone, with artist,
 * album, artwork and comment set to empty strings, then marks the info ready and shows dialog 2.
 */
package com.FenteTra.myapp;

final class AudioItemFallbackRunnable implements Runnable
{
	final Shoutcastradio_1604475418_19a7d7696a outer;
	final AudioItem item;
	
	AudioItemFallbackRunnable(final Shoutcastradio_1604475418_19a7d7696a outer, final AudioItem item)
	{
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		this.outer.removeDialog(3);
		Shoutcastradio_1604475418_19a7d7696a.finishTrackInfoRequest(this.outer);
		Shoutcastradio_1604475418_19a7d7696a.refreshRadioDialog(this.outer);
		this.outer.trackTitle = this.item.title;
		this.outer.trackArtist = "";
		this.outer.trackAlbum = "";
		this.outer.trackArtwork = "";
		this.outer.trackComment = "";
		this.outer.trackDescription = this.item.description;
		Shoutcastradio_1604475418_19a7d7696a.updateTrackDetails(this.outer);
		// The ready flag is set only after updateTrackDetails has used the new fields, just before
		// dialog 2 opens.
		this.outer.trackInfoReady = true;
		this.outer.showDialog(2);
	}
}
