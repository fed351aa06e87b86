/*
 * Passes HTTP stream callbacks on to the owner: stream info starts playback of the given audio
 * item through playStream, connection and not-a-stream errors store their message in the owner's
 * lastStreamError, and any other error code is ignored.
 */
package com.FenteTra.myapp;

final class ShoutcastStreamListener implements CustomHttpClient.StreamListener
{
    final Shoutcastradio_1604470323_c2908b7c6a owner;
    final AudioItem audioItem;

    ShoutcastStreamListener(Shoutcastradio_1604470323_c2908b7c6a owner_in, AudioItem audioItem_in)
    {
        super();
        owner = owner_in;
        audioItem = audioItem_in;
    }

    @Override
    public final void onStreamInfo(final StreamInfo streamInfo)
    {
        Shoutcastradio_1604470323_c2908b7c6a.playStream(owner, audioItem, streamInfo);
    }

    @Override
    public final void onError(String message, int code) {
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
            owner.lastStreamError = message;
        }
    }
};
