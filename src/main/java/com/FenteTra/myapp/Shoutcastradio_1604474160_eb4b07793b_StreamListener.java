/*
 * Receives stream events for one item: stream info goes through the activity's displayTrackInfo
 * wrapper to playStream, and messages for two error codes are stored in streamMessage.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604474160_eb4b07793b_StreamListener
implements CustomHttpClient.StreamListener {

	Shoutcastradio_1604474160_eb4b07793b_StreamListener(Shoutcastradio_1604474160_eb4b07793b outer,
	                                        AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info) {
		this.outer.displayTrackInfo(
				this.item, info);
	}

	@Override
	public final void onError(String message, int code) {
		// Only messages with codes -3 and -1 are kept as the stream message; all others are
		// dropped.
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
			// A newer message replaces one that takeStreamError has not yet taken.
			this.outer.streamMessage = message;
		}
	}

	final AudioItem item; 
	final Shoutcastradio_1604474160_eb4b07793b outer; 
}
