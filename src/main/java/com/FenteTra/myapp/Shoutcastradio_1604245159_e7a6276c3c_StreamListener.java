/*
 * Relays the HTTP client's stream events for one item. Stream info goes to showTrackInfoFragment,
 * and a not-a-stream or connection error message is stored in the activity's streamError. Other
 * codes are ignored.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604245159_e7a6276c3c_StreamListener implements CustomHttpClient.StreamListener {
	Shoutcastradio_1604245159_e7a6276c3c_StreamListener(Shoutcastradio_1604245159_e7a6276c3c owner, AudioItem item){
		this.owner = owner;
		this.item = item;
	}
	@Override
	public final void onStreamInfo(StreamInfo info){
		this.owner.showTrackInfoFragment(this.item, info);
	}

	@Override
	public final void onError(String message, int code){
		switch(code){
		case CustomHttpClient.ERROR_NOT_A_STREAM:
		case CustomHttpClient.ERROR_CONNECTION:
			this.owner.streamError = message;
			break;
		}
	}
	
	final Shoutcastradio_1604245159_e7a6276c3c owner;

	final AudioItem item;
}
