package com.FenteTra.myapp;

final class Shoutcastradio_1604241072_5277e5ee24_StreamListener implements CustomHttpClient.StreamListener
{
	final Shoutcastradio_1604241072_5277e5ee24 activity;
	final AudioItem item;

	Shoutcastradio_1604241072_5277e5ee24_StreamListener(Shoutcastradio_1604241072_5277e5ee24 paramShoutcastradio_1604241072_5277e5ee24, AudioItem paramAudioItem)
	{
		this.activity = paramShoutcastradio_1604241072_5277e5ee24;
		this.item = paramAudioItem;
	}

	@Override
	public final void onStreamInfo(StreamInfo paramStreamInfo)
	{
		// Stream details are handed back to the outer activity together with the item this
		// listener was created for.
		Shoutcastradio_1604241072_5277e5ee24.playStream(this.activity, this.item, paramStreamInfo);
	}

	@Override
	public final void onError(String paramString, int paramInt)
	{
		// Only codes -3 and -1 store the message for display; all other statuses are ignored.
		if ((paramInt == -3) || (paramInt == -1))
			this.activity.streamStatusMessage = paramString;
	}
}
