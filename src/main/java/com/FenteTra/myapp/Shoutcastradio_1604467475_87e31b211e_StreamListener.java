/*
 * Relays the HTTP client's stream events for one item. Stream info starts playback through
 * playStream with this listener's item, and errors are filtered by code.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604467475_87e31b211e_StreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604467475_87e31b211e activity;
	final AudioItem item;

	//------------------------------------------
	Shoutcastradio_1604467475_87e31b211e_StreamListener(Shoutcastradio_1604467475_87e31b211e activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	//------------------------------------------
	@Override
	public final void onStreamInfo(final StreamInfo streamInfo)
	{
		Shoutcastradio_1604467475_87e31b211e.playStream(this.activity, this.item, streamInfo);
	}

	//------------------------------------------
	@Override
	public final void onError(String message, int code)
	{
		// Only not-a-stream and connection errors are kept in streamError, and any other code is
		// dropped.
		if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION))
			this.activity.streamError = message;
	}
}
