package com.FenteTra.myapp;

/**
 * Opens the track dialog with only the station name and URL, with every track field blank.
 */
final class Shoutcastradio_1604477441_f11b4d5ffc$17
        implements Runnable {

    Shoutcastradio_1604477441_f11b4d5ffc$17(
            Shoutcastradio_1604477441_f11b4d5ffc mainactivity, AudioItem audioitem) {
        this.outer = mainactivity;
        val$item = audioitem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Shoutcastradio_1604477441_f11b4d5ffc.access$4300(outer);
        Shoutcastradio_1604477441_f11b4d5ffc.access$4500(outer);
        outer.trackDialogStation = val$item.title;
        outer.trackDialogArtist = "";
        outer.trackDialogTitle = "";
        outer.trackDialogAlbum = "";
        outer.trackDialogComment = "";
        outer.trackDialogUrl = val$item.url;
        Shoutcastradio_1604477441_f11b4d5ffc.access$4100(outer);
        outer.trackDialogShown = true;
        outer.showDialog(2);
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
    final AudioItem val$item;
}
