/*
 * Handles a track-info result for one station item. It closes dialog 3 and cancels the pending
 * request. It copies the station title and URL from the item and the track fields from the result,
 * then pushes them through fillTrackInfo. Finally it marks the info as loaded, rebuilds the
 * track-info dialog and shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1601738895_3f74eceeea_TrackInfoCallback
	implements TrackInfoCallback
{

	final Shoutcastradio_1601738895_3f74eceeea activity;
	final AudioItem item;

	Shoutcastradio_1601738895_3f74eceeea_TrackInfoCallback(Shoutcastradio_1601738895_3f74eceeea activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		activity.removeDialog(3);
		Shoutcastradio_1601738895_3f74eceeea.cancelTrackInfoRequest(activity);
		activity.stationName = item.title;
		// A null result still completes the flow: title, artist and album become empty strings
		// instead of being copied from the result.
		if(trackInfo == null)
		{
			activity.trackTitle = "";
			activity.trackArtist = "";
			activity.trackAlbum = "";
		}
		else
		{
			activity.trackTitle = trackInfo.title;
			activity.trackArtist = trackInfo.artist;
			activity.trackAlbum = trackInfo.album;
		}
		activity.trackComment = "";
		activity.stationUrl = item.url;
		// The values are stored through putTrackInfo before the dialog is rebuilt and shown.
		Shoutcastradio_1601738895_3f74eceeea.fillTrackInfo(activity);
		activity.trackInfoLoaded = true;
		Shoutcastradio_1601738895_3f74eceeea.rebuildTrackInfoDialog(activity);
		activity.showDialog(2);
	}
}
