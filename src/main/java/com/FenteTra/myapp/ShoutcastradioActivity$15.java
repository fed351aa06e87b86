package com.FenteTra.myapp;

/**
 * Listener for stream probing of one audio item; only error codes -3 and -1 are recorded.
 */
final class ShoutcastradioActivity$15 implements CustomHttpClient.StreamListener {

	final ShoutcastradioActivity this$0;
	final AudioItem val$paramAudioItem;
	
	ShoutcastradioActivity$15(ShoutcastradioActivity activity, AudioItem audioitem)
	{
		this$0 = activity;
		val$paramAudioItem = audioitem;
	}

	@Override
	public final void onStreamInfo(StreamInfo streaminfo)
	{
		// The stream info is passed on together with the item this listener was created for.
		ShoutcastradioActivity.access$2700(this$0, val$paramAudioItem, streaminfo);
	}

	@Override
	public final void onError(String s, int i)
	{
		// Other error codes are ignored and leave the previous streamError as it was.
		if(i == -3 || i == -1)
			this$0.streamError = s;
	}
}
