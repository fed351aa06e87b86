/*
 * Callback that closes dialog 3, cancels the pending request, fills the screen's info fields from
 * the item and the returned track, copies them into the base with fillTrackInfo, marks the info
 * available, and rebuilds the dialog before showing dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604478435_8a73dc9245_TrackInfoCallback implements TrackInfoCallback
{
	final Shoutcastradio_1604478435_8a73dc9245 activity;

	private final AudioItem item;

	@Override
	public final void onTrackInfo(final TrackInfo track)
	{
		activity.removeDialog(3);

		Shoutcastradio_1604478435_8a73dc9245.cancelTrackInfoRequest(activity);

		activity.infoName = item.title;
		if (track != null)
		{
			activity.infoArtist = track.artist;
			activity.infoTitle = track.title;
			activity.infoAlbum = track.album;
		}
		else
		{
			// With a null track, artist, title and album become empty strings.
			activity.infoArtist = "";
			activity.infoTitle = "";
			activity.infoAlbum = "";
		}
		activity.infoComment = "";
		activity.infoDescription = item.description;
		Shoutcastradio_1604478435_8a73dc9245.fillTrackInfo(activity);

		activity.infoAvailable = true;
		Shoutcastradio_1604478435_8a73dc9245.rebuildTrackInfoDialog(activity);
		activity.showDialog(2);
	}

	Shoutcastradio_1604478435_8a73dc9245_TrackInfoCallback(final Shoutcastradio_1604478435_8a73dc9245 activity,
			final AudioItem audioItem)
	{
		this.activity = activity;
		item = audioItem;
	}
}
