package com.FenteTra.myapp;

final class Shoutcastradio_1604176821_5578c71260_StreamListener implements CustomHttpClient.StreamListener
{
    final Shoutcastradio_1604176821_5578c71260 outer;

    final AudioItem item;

    Shoutcastradio_1604176821_5578c71260_StreamListener(Shoutcastradio_1604176821_5578c71260 outer, AudioItem item)
    {
        super();
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo)
    {
        Shoutcastradio_1604176821_5578c71260.playStream(outer, item, streamInfo);
    }

    @Override
    public final void onError(String href, int errorCode)
    {
        // The href is kept only for error codes -3 and -1; other errors leave failedHref
        // unchanged.
        if (errorCode == -3 || errorCode == -1)
            outer.failedHref = href;
    }
}
