/*
 * Receives stream events for one item: stream info is passed with the item to the static
 * playStream, and messages for two error codes are stored in the activity's statusMessage for
 * takeStreamError.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604473351_eca65fbb80_StreamListener implements CustomHttpClient.StreamListener {
    final Shoutcastradio_1604473351_eca65fbb80 outer;
    final AudioItem item;

    Shoutcastradio_1604473351_eca65fbb80_StreamListener(Shoutcastradio_1604473351_eca65fbb80 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        Shoutcastradio_1604473351_eca65fbb80.playStream(outer, item, streamInfo);
    }


    @Override
    public final void onError(String message, int code) {
        // only status codes -3 and -1 carry a message that is kept
        if(code != CustomHttpClient.ERROR_NOT_A_STREAM && code != CustomHttpClient.ERROR_CONNECTION)
            return;
        // A newer message replaces one not yet taken.
        outer.statusMessage = message;
        return;
    }
}
