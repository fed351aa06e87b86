/*
 * Passes stream info for its AudioItem to playStream. On an error it stores the message in
 * streamStatusMessage only for ERROR_NOT_A_STREAM or ERROR_CONNECTION, and drops every other code.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604241072_5277e5ee24_StreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604241072_5277e5ee24 activity;
	final AudioItem item;

	Shoutcastradio_1604241072_5277e5ee24_StreamListener(Shoutcastradio_1604241072_5277e5ee24 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		Shoutcastradio_1604241072_5277e5ee24.playStream(this.activity, this.item, streamInfo);
	}

	@Override
	public final void onError(String message, int code)
	{
		if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION))
			this.activity.streamStatusMessage = message;
	}
}
