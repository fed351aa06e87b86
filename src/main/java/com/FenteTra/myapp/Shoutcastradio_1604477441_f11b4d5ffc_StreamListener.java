package com.FenteTra.myapp;

/**
 * Stream listener that forwards stream details for one item to the activity.
 */
final class Shoutcastradio_1604477441_f11b4d5ffc_StreamListener
        implements CustomHttpClient.StreamListener {

    Shoutcastradio_1604477441_f11b4d5ffc_StreamListener(
            Shoutcastradio_1604477441_f11b4d5ffc mainactivity, AudioItem audioitem) {
        this.outer = mainactivity;
        this.item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo) {
        Shoutcastradio_1604477441_f11b4d5ffc.playStream(outer, item, streaminfo);
    }

    @Override
    public final void onError(String s, int i) {
        // Only the codes -3 and -1 keep their message.
        if (i == -3 || i == -1) {
            outer.lastStreamMessage = s;
        }
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
    final AudioItem item;
}
