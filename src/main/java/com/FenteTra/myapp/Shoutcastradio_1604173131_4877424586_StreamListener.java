package com.FenteTra.myapp;

/**
 * Passes the fetched stream info for an {@link AudioItem} back to its activity.
 */
final class Shoutcastradio_1604173131_4877424586_StreamListener implements CustomHttpClient.StreamListener {
	final AudioItem item;
	final Shoutcastradio_1604173131_4877424586 owner;
	
	Shoutcastradio_1604173131_4877424586_StreamListener(
		Shoutcastradio_1604173131_4877424586 owner,
		AudioItem item)
	{
		this.owner = owner; this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		// Only the activity's handleStreamInfo is called; nothing from the stream info is stored
		// on this listener.
		owner.handleStreamInfo(item, streamInfo);
	}

	@Override
	public final void onError(String message, int code) {
		// Only error codes -3 and -1 store their message.
		if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) || (code == CustomHttpClient.ERROR_CONNECTION)) {
			// Any other response code leaves the existing streamError as it was.
			owner.streamError = message;
		}
	}

}
