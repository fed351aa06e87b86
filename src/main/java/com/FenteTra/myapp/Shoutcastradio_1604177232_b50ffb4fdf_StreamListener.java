package com.FenteTra.myapp;

/** Listens to the audio stream metadata. */
final class Shoutcastradio_1604177232_b50ffb4fdf_StreamListener implements CustomHttpClient.StreamListener {

	final Shoutcastradio_1604177232_b50ffb4fdf activity;
	final AudioItem audioItem;

	Shoutcastradio_1604177232_b50ffb4fdf_StreamListener(final Shoutcastradio_1604177232_b50ffb4fdf activity, final AudioItem ai) {
		this.activity = activity;
		this.audioItem = ai;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		Shoutcastradio_1604177232_b50ffb4fdf.handleStreamInfo(this.activity, audioItem, streamInfo);
	}

	@Override
	public final void onError(final String contentType, final int bitRate) {
		if (bitRate == -3 || bitRate == -1) {
			// Only bit rate codes -3 and -1 store the content type; any other value leaves the
			// field unchanged.
			this.activity.leading = contentType;
		}
	}
}
