/*
 * Receives stream events for one audio item on behalf of its activity: stream info goes straight
 * to the activity's static playStream together with the bound item, and some errors leave a
 * message on the activity.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604472066_ab98e8d5ba_StreamListener implements CustomHttpClient.StreamListener {
	final Shoutcastradio_1604472066_ab98e8d5ba owner;
	final AudioItem     item;

	Shoutcastradio_1604472066_ab98e8d5ba_StreamListener(Shoutcastradio_1604472066_ab98e8d5ba owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(final StreamInfo streamInfo) {
		Shoutcastradio_1604472066_ab98e8d5ba.playStream(owner, item, streamInfo);
	}

	// Remember the error message for response codes -3 and -1.
	@Override
	public final void onError(final String message, final int code) {
		if ((code == CustomHttpClient.ERROR_NOT_A_STREAM) ||
				(code == CustomHttpClient.ERROR_CONNECTION)) {
			// A later kept message overwrites an earlier one.
			owner.streamErrorMessage = message;
		}
	}
}
