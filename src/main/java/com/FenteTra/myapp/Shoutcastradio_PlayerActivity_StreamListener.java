/*
 * Returns a station's stream lookup to the player. Found stream info starts playback of the held
 * item. Only not-a-stream and connection errors are kept, for takeStreamError; other codes are
 * dropped.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_PlayerActivity_StreamListener implements CustomHttpClient.StreamListener {
	final Shoutcastradio_PlayerActivity activity;
	final AudioItem item;

	Shoutcastradio_PlayerActivity_StreamListener(Shoutcastradio_PlayerActivity activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onError(String message, int code) {
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
			this.activity.streamErrorMessage = message;
		}
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		this.activity.getTrackInfoFromShoutcastDotComAndStart(this.item, streamInfo);
	}
}
