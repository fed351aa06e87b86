package com.FenteTra.myapp;

/**
 * Listener for stream probing of one audio item; only error codes -3 and -1 are recorded.
 */
final class ShoutcastradioActivity_StreamListener implements CustomHttpClient.StreamListener {

	final ShoutcastradioActivity activity;
	final AudioItem item;
	
	ShoutcastradioActivity_StreamListener(ShoutcastradioActivity activity, AudioItem audioitem)
	{
		this.activity = activity;
		this.item = audioitem;
	}

	@Override
	public final void onStreamInfo(StreamInfo streaminfo)
	{
		// The stream info is passed on together with the item this listener was created for.
		ShoutcastradioActivity.playStream(activity, item, streaminfo);
	}

	@Override
	public final void onError(String s, int i)
	{
		// Other error codes are ignored and leave the previous streamError as it was.
		if(i == -3 || i == -1)
			activity.streamError = s;
	}
}
