package com.FenteTra.myapp;

/**
 * Passes stream info for an audio item on to the activity and keeps stream errors.
 */
final class Shoutcastradio_1604178685_3c30569aed_StreamInfoListener implements CustomHttpClient.StreamListener {
	/**
	 * The stream error is written into this activity's inherited streamError field, not into a
	 * field declared by the screen class.
	 */
	private final Shoutcastradio_1604178685_3c30569aed activity;
	final AudioItem audioItem;

	/**
	 * The activity creates one listener per item in createStreamListener.
	 */
	Shoutcastradio_1604178685_3c30569aed_StreamInfoListener(Shoutcastradio_1604178685_3c30569aed activity, AudioItem item) {
		this.activity = activity;
	    this.audioItem = item;
	}

	/**
	 * Hands the stream info for this audio item to the activity.
	 */
	@Override
    public final void onStreamInfo(final StreamInfo stream) {
		// Runs on whatever thread the fetcher calls back on; this class does no thread switching.
		this.activity.gotStreamInfo(audioItem, stream);
	}
    
    /**
     * Stores the message of errors with code -3 or -1 in the activity.
     */
	@Override
    public final void onError(final String message, int code) {
		// All other codes are ignored, so streamError keeps the message from the last -3 or -1
		// error.
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM ||
			code == CustomHttpClient.ERROR_CONNECTION)
			activity.streamError = message;
	}
}
