/*
 * A stream callback bound to one owner and audio item. On stream info it hands both to the owner's
 * static playStream. On error it stores the message in owner.streamErrorText only for not-a-stream
 * or connection codes and ignores other codes.
 */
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
		Shoutcastradio_1606108423_9ec5dc58ff.playStream( owner, item, info );
	}
	
	@Override
	public final void onError( String message, int code )
	{
		if ( code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION )
		{
			owner.streamErrorText = message;
		}
	}
}
