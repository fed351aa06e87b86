package com.FenteTra.myapp;

/** Listens to the audio stream metadata. */
final class Shoutcastradio_1604177232_b50ffb4fdf_StreamListener implements CustomHttpClient.StreamListener {

	final Shoutcastradio_1604177232_b50ffb4fdf activity;
	final AudioItem audioItem;

	/**
	 * The activity creates one listener per item in createStreamListener.
	 */
	Shoutcastradio_1604177232_b50ffb4fdf_StreamListener(final Shoutcastradio_1604177232_b50ffb4fdf activity, final AudioItem ai) {
		this.activity = activity;
		this.audioItem = ai;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		// Goes through the activity's static helper to playStream, with the item this listener was
		// built for.
		Shoutcastradio_1604177232_b50ffb4fdf.handleStreamInfo(this.activity, audioItem, streamInfo);
	}

	@Override
	public final void onError(final String message, final int code) {
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
			// Only error codes -3 and -1 store the message; any other value leaves the
			// field unchanged.
			this.activity.streamErrorMessage = message;
		}
	}
}
