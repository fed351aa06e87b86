/*
 * Relays stream-check results for one audio item from the HTTP client to the activity. Stream info
 * is forwarded with that item to onStreamReady, while errors only store their message on the
 * activity.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1606107851_5122122717_ItemStreamListener implements CustomHttpClient.StreamListener
{
    final Shoutcastradio_1606107851_5122122717 activity;
    final AudioItem item;
    
    Shoutcastradio_1606107851_5122122717_ItemStreamListener(Shoutcastradio_1606107851_5122122717 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onStreamInfo(StreamInfo streamInfo)
    {
        // Passes the item captured at construction, so the activity knows which entry the stream
        // info belongs to.
        activity.onStreamReady(item, streamInfo);
    }
    
    @Override
    public final void onError(String message, int code)
    {
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM ||
            code == CustomHttpClient.ERROR_CONNECTION)
        {
            // Only these two codes record the message; the activity gets no other notice of the error.
            activity.streamErrorMessage = message;
        }
    }
}
