package com.FenteTra.myapp;

/**
 * Callback from StreamInfoReader for one audio item, forwarding results to the owning object.
 */
final class StreamInfoListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604173901_1d40ad7997 outer;
	final AudioItem item;
	
	/**
	 * @param outer The enclosing object
	 * @param item The item whose stream is being read
	 */
	StreamInfoListener(final Shoutcastradio_1604173901_1d40ad7997 outer, final AudioItem item)
	{
		this.outer = outer;
		this.item = item;
	}
	
	/**
	 * Passes the info read from the stream to the enclosing object.
	 * @param track Track info retrieved from a stream
	 */
	@Override
	public final void onStreamInfo(final StreamInfo track)
	{
		outer.handleStreamInfo(item, track);
	}
	
	/**
	 * Records the error message for error codes -3 and -1
	 * @param errorMessage The error message
	 * @param errorCode An error code
	 */
	@Override
	public final void onError(final String message, final int code)
	{
		// Only codes -3 and -1 record a message; every other error code is ignored and leaves the
		// previous message in place.
		if(code == CustomHttpClient.ERROR_NOT_A_STREAM
			|| code == CustomHttpClient.ERROR_CONNECTION)
		{
			outer.streamErrorMessage = message;
		}
	}
}
