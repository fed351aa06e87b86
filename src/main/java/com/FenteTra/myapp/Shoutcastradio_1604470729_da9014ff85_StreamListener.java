/*
 * Relays stream events for one item to the owning activity. Stream info goes to onStreamReady,
 * which starts playback, and a not-a-stream or connection error message is stored in errorMessage.
 */
package com.FenteTra.myapp;

/**
   Anonymous inner class for StreamListener.
 */
final class Shoutcastradio_1604470729_da9014ff85_StreamListener implements CustomHttpClient.StreamListener {

	final private AudioItem audioItem;
	final private Shoutcastradio_1604470729_da9014ff85 owner;

	Shoutcastradio_1604470729_da9014ff85_StreamListener(Shoutcastradio_1604470729_da9014ff85 activity, AudioItem item) {

		this.owner = activity;
		this.audioItem = item;
	}

	@Override
	public final void onStreamInfo(final StreamInfo streamInfo) {

		Shoutcastradio_1604470729_da9014ff85.onStreamReady(owner, this.audioItem, streamInfo);
	}

	@Override
	public final void onError(String message, final int code) {

		// Other codes are ignored, which leaves any earlier message in place.
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
			owner.errorMessage = message;
		}
	}
}
