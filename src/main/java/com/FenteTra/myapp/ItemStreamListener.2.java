package com.FenteTra.myapp;

/**
 * Forwards stream results for one item to the activity; errors other than -1 and -3 are ignored.
 */
final class ItemStreamListener implements StreamInfoFetcher.StreamListener
{
    final Shoutcastradio_1606107851_5122122717 activity;
    final AudioItem item;
    
    ItemStreamListener(Shoutcastradio_1606107851_5122122717 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onStreamReady(StreamInfo streamInfo)
    {
        activity.onStreamReady(item, streamInfo);
    }
    
    @Override
    public final void onStreamError(String url, int errorCode)
    {
        if (errorCode == -3 ||
            errorCode == -1)
        {
            // Only these two codes record the URL; the activity gets no other notice of the error.
            activity.lastStreamUrl = url;
        }
    }
}
