/*
 * Stream listener for one audio item. Stream info is forwarded with that item to playStream. The
 * two checked error codes store their message on the screen, where takeStreamError returns and
 * clears it, while other codes leave the stored message as it was.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604478435_8a73dc9245_StreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604478435_8a73dc9245 activity;

	private final AudioItem item;

	@Override
	public final void onStreamInfo(final StreamInfo streamInfo)
	{
		Shoutcastradio_1604478435_8a73dc9245.playStream(activity, item, streamInfo);
	}

	@Override
	public final void onError(final String message, final int code)
	{
		// Keep the message for the status codes -3 and -1
		if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION)) {
			activity.streamErrorMessage = message;
		}

	}

	Shoutcastradio_1604478435_8a73dc9245_StreamListener(final Shoutcastradio_1604478435_8a73dc9245 activity, final AudioItem audioItem) {
		this.activity = activity;
		this.item = audioItem;
	}
}
