package com.FenteTra.myapp;

final class Shoutcastradio_1604477141_d0e7711eb5$17 implements Runnable {
    final Shoutcastradio_1604477141_d0e7711eb5 this$0;
    final AudioItem val$item;
    
    Shoutcastradio_1604477141_d0e7711eb5$17(final Shoutcastradio_1604477141_d0e7711eb5 activity, final AudioItem item) {
        this$0 = activity;
        val$item = item;
    }
    
    @Override
    public final void run() {
        this$0.removeDialog(3);
        Shoutcastradio_1604477141_d0e7711eb5.access$4300(this$0);
        Shoutcastradio_1604477141_d0e7711eb5.access$4500(this$0);
        this$0.title = val$item.title;
        this$0.artist = "";
        this$0.album = "";
        this$0.genre = "";
        this$0.subtitle = "";
        this$0.imageUrl = val$item.imageUrl;
        Shoutcastradio_1604477141_d0e7711eb5.access$4100(this$0);
        this$0.ready = true;
        this$0.showDialog(2);
    }
}
