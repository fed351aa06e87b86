/*
 * Runnable that shows dialog 2 using only the item. It closes dialog 3, cancels the request and
 * rebuilds the dialog first, then sets name and description from the item, blanks artist, title,
 * album and comment, copies them through fillTrackInfo and marks the info available.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604478435_8a73dc9245_TrackInfoFallback implements Runnable
{
	final Shoutcastradio_1604478435_8a73dc9245 activity;

	private final AudioItem item;

	@Override
	public final void run()
	{
		activity.removeDialog(3);

		Shoutcastradio_1604478435_8a73dc9245.cancelTrackInfoRequest(activity);

		Shoutcastradio_1604478435_8a73dc9245.rebuildTrackInfoDialog(activity);

		activity.infoName = item.title;
		activity.infoArtist = "";
		activity.infoTitle = "";
		activity.infoAlbum = "";
		activity.infoComment = "";
		activity.infoDescription = item.description;
		Shoutcastradio_1604478435_8a73dc9245.fillTrackInfo(activity);

		activity.infoAvailable = true;
		activity.showDialog(2);
	}

	Shoutcastradio_1604478435_8a73dc9245_TrackInfoFallback(final Shoutcastradio_1604478435_8a73dc9245 activity,
			final AudioItem audioItem)
	{
		this.activity = activity;
		item = audioItem;
	}
}
