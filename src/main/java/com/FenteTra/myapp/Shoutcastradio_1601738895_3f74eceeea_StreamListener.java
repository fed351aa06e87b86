/*
 * Passes HTTP stream events for one station item to this screen. Stream info starts playback
 * through the base's playStream with the item captured at construction. A matching error leaves
 * its message on the activity for takeStreamError to return.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1601738895_3f74eceeea_StreamListener
	implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1601738895_3f74eceeea activity;
	final AudioItem item;

	Shoutcastradio_1601738895_3f74eceeea_StreamListener(Shoutcastradio_1601738895_3f74eceeea activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		Shoutcastradio_1601738895_3f74eceeea.playStream(activity, item, streamInfo);
	}

	@Override
	public final void onError(String message, int code)
	{
		// only these two error codes keep the message
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
	    {
	    	// A newer matching error overwrites an earlier message that was not yet taken.
	    	activity.streamErrorMessage = message;
	    }
	}
}
