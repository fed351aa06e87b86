/*
 * Passes stream events for one item from the HTTP client to this screen. Stream info starts
 * playback through the base's playStream. A matching error stores its message in
 * owner.streamErrorMessage for takeStreamError.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604177082_171f093356_StreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604177082_171f093356 owner;
	final AudioItem item;

	Shoutcastradio_1604177082_171f093356_StreamListener(Shoutcastradio_1604177082_171f093356 activity, AudioItem item)
	{
		owner = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		Shoutcastradio_1604177082_171f093356.playStream(owner, item, streamInfo);
	}

	@Override
	public final void onError(String message, int code)
	{
		// Only error codes -3 and -1 record the message. Other codes are ignored.
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
		{
			// Replaces any earlier message that takeStreamError has not yet read.
			owner.streamErrorMessage = message;
		}
	}
}
