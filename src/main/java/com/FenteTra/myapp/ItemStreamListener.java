package com.FenteTra.myapp;

/**
 * Relays stream results for one audio item back to the owning activity.
 */
final class ItemStreamListener implements CustomHttpClient.StreamListener {

    final Shoutcastradio_1604178214_d7ecae752f owner;
    final AudioItem item;

    ItemStreamListener(Shoutcastradio_1604178214_d7ecae752f owner, AudioItem item) {
        this.owner = owner;
        this.item  = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        Shoutcastradio_1604178214_d7ecae752f.playStream(this.owner, this.item, streamInfo);
    }

    @Override
    public final void onError(String streamURL, int linkType) {
        // Only link types -3 and -1 update the stream URL; any other type is ignored.
        if (linkType == -3 || linkType == -1) {
            this.owner.streamUrl = streamURL;
        }
    }

}
