/*
 * Holds the audio item for one request so that playStream gets that item with the stream info.
 * Only ERROR_NOT_A_STREAM and ERROR_CONNECTION messages are stored, in the inherited streamError
 * field, and other codes are dropped.
 */
package com.FenteTra.myapp;

/**
 * StreamListener that passes stream information to the activity and keeps some stream errors.
 */
final class Shoutcastradio_1604498589_aef83b6e75_StreamListener implements CustomHttpClient.StreamListener {
	final Shoutcastradio_1604498589_aef83b6e75 activity;
	final AudioItem item;

	Shoutcastradio_1604498589_aef83b6e75_StreamListener(Shoutcastradio_1604498589_aef83b6e75 owner, AudioItem item) {
		activity = owner;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		Shoutcastradio_1604498589_aef83b6e75.playStream(activity, item, streamInfo);
	}

	@Override
	public final void onError(String message, int code) {
		if(code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
			activity.streamError = message;
	}
}
