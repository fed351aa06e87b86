/*
 * Receives stream events for one item: stream info goes with the item to the static playStream,
 * and messages for ERROR_NOT_A_STREAM or ERROR_CONNECTION are saved as the activity's
 * errorMessage.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477141_d0e7711eb5_StreamListener implements CustomHttpClient.StreamListener {
    final Shoutcastradio_1604477141_d0e7711eb5 activity;
    final AudioItem item;
    
    Shoutcastradio_1604477141_d0e7711eb5_StreamListener(final Shoutcastradio_1604477141_d0e7711eb5 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onStreamInfo(final StreamInfo streamInfo) {
        Shoutcastradio_1604477141_d0e7711eb5.playStream(activity, item, streamInfo);
    }
    
    @Override
    public final void onError(final String message, final int code) {
        // Other codes are dropped, and a newer kept message replaces one not yet taken.
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
            activity.errorMessage = message;
        }
    }
}
