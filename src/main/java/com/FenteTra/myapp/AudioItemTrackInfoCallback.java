/*
 * Callback that fills the outer object's track fields when track info arrives: title and
 * description come from the AudioItem, and artist, album and artwork come from the TrackInfo.
 */
package com.FenteTra.myapp;

final class AudioItemTrackInfoCallback implements TrackInfoCallback
{
	final Shoutcastradio_1604475418_19a7d7696a outer;
	final AudioItem item;
	
	AudioItemTrackInfoCallback(final Shoutcastradio_1604475418_19a7d7696a outer, final AudioItem item)
	{
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo info)
	{
		this.outer.removeDialog(3);
		Shoutcastradio_1604475418_19a7d7696a.finishTrackInfoRequest(this.outer);
		this.outer.trackTitle = this.item.title;
		// A null info still completes the request, with artist, album and artwork set to empty
		// strings rather than kept from the previous track.
		if (info != null)
		{
			this.outer.trackArtist = info.artist;
			this.outer.trackAlbum = info.album;
			this.outer.trackArtwork = info.url;
		}
		else
		{
			this.outer.trackArtist = "";
			this.outer.trackAlbum = "";
			this.outer.trackArtwork = "";
		}
		this.outer.trackComment = "";
		this.outer.trackDescription = this.item.description;
		Shoutcastradio_1604475418_19a7d7696a.updateTrackDetails(this.outer);
		this.outer.trackInfoReady = true;
		// refreshRadioDialog runs only after all fields and the ready flag are set, just before
		// dialog 2 is shown.
		Shoutcastradio_1604475418_19a7d7696a.refreshRadioDialog(this.outer);
		this.outer.showDialog(2);
	}
}
