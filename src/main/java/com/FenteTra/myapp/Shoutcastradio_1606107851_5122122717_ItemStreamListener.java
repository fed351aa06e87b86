package com.FenteTra.myapp;

/**
 * Forwards stream results for one item to the activity; errors other than -1 and -3 are ignored.
 */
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
        activity.onStreamReady(item, streamInfo);
    }
    
    @Override
    public final void onError(String url, int errorCode)
    {
        if (errorCode == -3 ||
            errorCode == -1)
        {
            // Only these two codes record the URL; the activity gets no other notice of the error.
            activity.lastStreamUrl = url;
        }
    }
}
