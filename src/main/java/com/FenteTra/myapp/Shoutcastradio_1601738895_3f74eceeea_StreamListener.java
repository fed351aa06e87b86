package com.FenteTra.myapp;

/**
 * Stream-info callback bound to one activity and one audio item; it passes the result back into
 * the activity.
 */
final class Shoutcastradio_1601738895_3f74eceeea_StreamListener
	implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1601738895_3f74eceeea activity;
	final AudioItem item;

	Shoutcastradio_1601738895_3f74eceeea_StreamListener(Shoutcastradio_1601738895_3f74eceeea shoutcastradio_1601738895_3f74eceeea, AudioItem audioitem)
	{
		activity = shoutcastradio_1601738895_3f74eceeea;
		item = audioitem;
	}

	@Override
	public final void onStreamInfo(StreamInfo streaminfo)
	{
		Shoutcastradio_1601738895_3f74eceeea.playStream(activity, item, streaminfo);
	}

	@Override
	public final void onError(String url, int errorCode)
	{
		// only these two error codes keep the reported address
		if (errorCode == -3 || errorCode == -1)
	    {
	    	activity.errorUrl = url;
	    }
	}
}
