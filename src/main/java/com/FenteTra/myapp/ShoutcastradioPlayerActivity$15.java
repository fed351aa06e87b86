package com.FenteTra.myapp;

final class ShoutcastradioPlayerActivity$15 implements CustomHttpClient.StreamListener
{
	final /* synthetic */ ShoutcastradioPlayerActivity this$0;
	final /* synthetic */ AudioItem val$item;
	
	ShoutcastradioPlayerActivity$15(ShoutcastradioPlayerActivity activity, AudioItem item)
	{
		this.this$0 = activity;
		this.val$item = item;
	}
	
	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		// Forwards the fetched stream info to the activity for this item.
		com.FenteTra.myapp.ShoutcastradioPlayerActivity.access$2700(
			this.this$0, 
			val$item,
			streamInfo);
	}
	
	@Override
	public final void onError(String errorTitle, int errorCode)
	{
		// Only codes -1 and -3 record the error title; every other code is ignored.
		if (errorCode != -3)
		{
			if (errorCode != -1)
				return;
		} 
		
		this.this$0.streamErrorTitle = errorTitle;
	}
}
