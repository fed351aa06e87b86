package com.FenteTra.myapp;

final class Shoutcastradio_1604480587_6c8d09cea6_StreamListener implements CustomHttpClient.StreamListener {
    
    final Shoutcastradio_1604480587_6c8d09cea6 activity;
    final AudioItem item;
    
    Shoutcastradio_1604480587_6c8d09cea6_StreamListener(final Shoutcastradio_1604480587_6c8d09cea6 act, final AudioItem audioitem) {
    	this.activity = act;
        item = audioitem;
    }
    
    @Override
    public final void onStreamInfo(StreamInfo streaminfo) {
        Shoutcastradio_1604480587_6c8d09cea6.onStreamInfo(activity, item, streaminfo);
    }

	@Override
	public final void onError(final String url, final int errorCode) {
		// Remember the stream URL on these errors
		if (errorCode == -3 || errorCode == -1) {
			this.activity.streamErrorUrl = url;
		}
	}

}
