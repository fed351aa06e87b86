package com.FenteTra.myapp;

final class Shoutcastradio_1606108423_9ec5dc58ff_TrackStreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1606108423_9ec5dc58ff owner;
	final AudioItem item;
	
	Shoutcastradio_1606108423_9ec5dc58ff_TrackStreamListener( Shoutcastradio_1606108423_9ec5dc58ff owner, AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void onStreamInfo( StreamInfo info )
	{
		// Passes the stream info and the item it was requested for back to the owner.
		Shoutcastradio_1606108423_9ec5dc58ff.playStream( owner, item, info );
	}
	
	@Override
	public final void onError( String errorText, int httpResponseCode )
	{
		// Only codes -3 and -1 store the error text; every other code is ignored here.
		if ( httpResponseCode == -3 || httpResponseCode == -1 )
		{
			owner.streamErrorText = errorText;
		}
	}
}
