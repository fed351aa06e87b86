/*
 * Forwards HTTP stream events for one item to this screen. Stream info goes to the base's
 * playStream together with the item. An error with a matching code stores its message on the
 * activity for takeStreamError.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604176821_5578c71260_StreamListener implements CustomHttpClient.StreamListener
{
    final Shoutcastradio_1604176821_5578c71260 outer;

    final AudioItem item;

    Shoutcastradio_1604176821_5578c71260_StreamListener(Shoutcastradio_1604176821_5578c71260 outer, AudioItem item)
    {
        // The explicit super() call does the same as the implicit call to Object's constructor.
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
    public final void onError(String message, int code)
    {
        // The message is kept only for error codes -3 and -1; other errors leave streamErrorMessage
        // unchanged.
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION)
            outer.streamErrorMessage = message;
    }
}
