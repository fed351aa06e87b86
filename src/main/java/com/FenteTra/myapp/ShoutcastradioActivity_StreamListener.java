/*
 * Receives the stream outcome for one item: a resolved stream goes to playStream, and only a
 * not-a-stream or connection error is recorded in streamError for play to show.
 */
package com.FenteTra.myapp;

final class ShoutcastradioActivity_StreamListener implements CustomHttpClient.StreamListener {

	final ShoutcastradioActivity activity;
	final AudioItem item;
	
	ShoutcastradioActivity_StreamListener(ShoutcastradioActivity activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		ShoutcastradioActivity.playStream(activity, item, streamInfo);
	}

	@Override
	public final void onError(String message, int code)
	{
		if(code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
			activity.streamError = message;
	}
}
