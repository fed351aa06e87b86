/*
 * Completes the track-info flow without a result, matching the callback's null case. It takes the
 * station title and URL from the item, blanks the track fields, stores them with fillTrackInfo,
 * sets trackInfoLoaded and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1601738895_3f74eceeea_TrackInfoFallback
	implements Runnable
{
	final Shoutcastradio_1601738895_3f74eceeea activity;
	final AudioItem item;

	Shoutcastradio_1601738895_3f74eceeea_TrackInfoFallback(Shoutcastradio_1601738895_3f74eceeea activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Shoutcastradio_1601738895_3f74eceeea.cancelTrackInfoRequest(activity);
		// Unlike the callback, this runnable rebuilds the dialog before the fields are filled and
		// put, not after.
		Shoutcastradio_1601738895_3f74eceeea.rebuildTrackInfoDialog(activity);
		activity.stationName = item.title;
		activity.trackTitle = "";
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackComment = "";
		activity.stationUrl = item.url;
		Shoutcastradio_1601738895_3f74eceeea.fillTrackInfo(activity);
		activity.trackInfoLoaded = true;
		activity.showDialog(2);
	}
}
