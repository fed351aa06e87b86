package com.FenteTra.myapp;

/*package*/
final class Shoutcastradio_1606109278_d65da9ff64_StreamListener implements CustomHttpClient.StreamListener {
	final Shoutcastradio_1606109278_d65da9ff64 owner;
	final AudioItem item;

	// Callbacks for a stream info request: passes the result on
	// and records the message of certain errors
	Shoutcastradio_1606109278_d65da9ff64_StreamListener(final Shoutcastradio_1606109278_d65da9ff64 outer,
									  AudioItem trackInfoTask) {
		this.owner = outer;
		// Stored as the item for every later onStreamInfo call.
		this.item = trackInfoTask;
	}

	@Override
	public final void onStreamInfo(StreamInfo info) {
		// Any stream info, whatever it holds, is passed to the owner as is.
		owner.onStreamInfoLoaded(this.item, info);
	}

	@Override
	public void onError(String message, int code) {
		// Only these two codes record a message; other errors are dropped silently.
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
			// Replaces any earlier message; takeStreamError returns it once and clears it.
			owner.lastError = message;
		}
	}
}
