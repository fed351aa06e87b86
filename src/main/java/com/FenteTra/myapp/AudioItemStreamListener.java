/*
 * Forwards stream info for one AudioItem to the outer object's handleStreamInfo, and keeps an
 * error message only for not-a-stream or connection errors.
 */
package com.FenteTra.myapp;

final class AudioItemStreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604475418_19a7d7696a outer;
	final AudioItem item;
	
	AudioItemStreamListener(final Shoutcastradio_1604475418_19a7d7696a outer, final AudioItem item)
	{
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public final void onStreamInfo(final StreamInfo info)
	{
		Shoutcastradio_1604475418_19a7d7696a.handleStreamInfo(this.outer, this.item, info);
	}
	
	@Override
	public final void onError(final String message, final int code)
	{
		// Other error codes leave streamErrorMessage untouched, so any earlier message stays.
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
		{
			this.outer.streamErrorMessage = message;
		}
	}
}
