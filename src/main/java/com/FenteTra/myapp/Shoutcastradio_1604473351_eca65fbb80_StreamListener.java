package com.FenteTra.myapp;

final class Shoutcastradio_1604473351_eca65fbb80_StreamListener implements CustomHttpClient.StreamListener {
    final Shoutcastradio_1604473351_eca65fbb80 outer;
    final AudioItem item;

    Shoutcastradio_1604473351_eca65fbb80_StreamListener(Shoutcastradio_1604473351_eca65fbb80 shoutcastradio_1604473351_eca65fbb80, AudioItem audioitem) {
        outer = shoutcastradio_1604473351_eca65fbb80;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo) {
        Shoutcastradio_1604473351_eca65fbb80.playStream(outer, item, streaminfo);
    }


    @Override
    public final void onError(String s, int i) {
        // only status codes -3 and -1 carry a message that is kept
        if(i != -3 && i != -1)
            return;
        outer.statusMessage = s;
        return;
    }
}
