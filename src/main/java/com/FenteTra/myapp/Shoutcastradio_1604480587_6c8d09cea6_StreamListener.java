/*
 * Stream listener for one audio item. Stream info goes through the screen's static onStreamInfo
 * wrapper to playStream with that item. The message of an ERROR_NOT_A_STREAM or ERROR_CONNECTION
 * code is stored in streamErrorMessage for takeStreamError, and other codes are dropped.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604480587_6c8d09cea6_StreamListener implements CustomHttpClient.StreamListener {
    
    final Shoutcastradio_1604480587_6c8d09cea6 activity;
    final AudioItem item;
    
    Shoutcastradio_1604480587_6c8d09cea6_StreamListener(final Shoutcastradio_1604480587_6c8d09cea6 act, final AudioItem item) {
    	this.activity = act;
        this.item = item;
    }
    
    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        Shoutcastradio_1604480587_6c8d09cea6.onStreamInfo(activity, item, streamInfo);
    }

	@Override
	public final void onError(final String message, final int code) {
		// Remember the message on these errors
		if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
			this.activity.streamErrorMessage = message;
		}
	}

}
