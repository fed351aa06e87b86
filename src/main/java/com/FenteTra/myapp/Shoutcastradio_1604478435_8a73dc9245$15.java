package com.FenteTra.myapp;

/**
 * Forwards stream info for the given item to the activity, and keeps status messages for later
 * error reporting.
 */
final class Shoutcastradio_1604478435_8a73dc9245$15 implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604478435_8a73dc9245 activity;

	private final AudioItem val$item;

	@Override
	public final void onStreamInfo(final StreamInfo streamInfo)
	{
		Shoutcastradio_1604478435_8a73dc9245.access$2700(activity, val$item, streamInfo);
	}

	@Override
	public final void onError(final String str, final int i)
	{
		// Keep the message for the status codes -3 and -1
		if ((i == -3) || (i == -1)) {
			activity.streamErrorMessage = str;
		}

	}

	Shoutcastradio_1604478435_8a73dc9245$15(final Shoutcastradio_1604478435_8a73dc9245 shoutcastradio_1604478435_8a73dc9245, final AudioItem audioItem) {
		activity = shoutcastradio_1604478435_8a73dc9245;
		val$item = audioItem;
	}
}
