/*
 * Receives stream events for one item: stream info is passed with the item to the static
 * playStream, and messages for two error codes are saved as lastStreamMessage for takeStreamError.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477441_f11b4d5ffc_StreamListener
        implements CustomHttpClient.StreamListener {

    Shoutcastradio_1604477441_f11b4d5ffc_StreamListener(
            Shoutcastradio_1604477441_f11b4d5ffc activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        Shoutcastradio_1604477441_f11b4d5ffc.playStream(outer, item, streamInfo);
    }

    @Override
    public final void onError(String message, int code) {
        // Only the codes -3 and -1 keep their message.
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
            // Other codes leave the saved message untouched; a new one replaces any not yet taken.
            outer.lastStreamMessage = message;
        }
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
    final AudioItem item;
}
