/*
 * Receives the stream outcome for one item of this screen, passing a resolved stream on to the
 * base's playStream.
 */
package com.FenteTra.myapp;

final class ShoutcastradioPlayerActivity_StreamListener implements CustomHttpClient.StreamListener
{
	final /* synthetic */ ShoutcastradioPlayerActivity activity;
	final /* synthetic */ AudioItem item;
	
	ShoutcastradioPlayerActivity_StreamListener(ShoutcastradioPlayerActivity activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.playStream(
			this.activity, 
			item,
			streamInfo);
	}
	
	@Override
	public final void onError(String message, int code)
	{
		// Only ERROR_NOT_A_STREAM and ERROR_CONNECTION reach the assignment; any other code
		// returns without recording anything.
		if (code != CustomHttpClient.ERROR_NOT_A_STREAM)
		{
			if (code != CustomHttpClient.ERROR_CONNECTION)
				return;
		} 
		
		this.activity.streamErrorTitle = message;
	}
}
