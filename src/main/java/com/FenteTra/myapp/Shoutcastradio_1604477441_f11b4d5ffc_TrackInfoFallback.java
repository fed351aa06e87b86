/*
 * Runnable that shows dialog 2 for an item with no track details: it removes dialog 3, cancels the
 * pending request and rebuilds the dialog, then keeps only the item's title and URL, blanking the
 * other dialog fields before fillTrackInfo copies them.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoFallback
        implements Runnable {

    Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoFallback(
            Shoutcastradio_1604477441_f11b4d5ffc activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Shoutcastradio_1604477441_f11b4d5ffc.cancelTrackInfoRequest(outer);
        Shoutcastradio_1604477441_f11b4d5ffc.rebuildTrackInfoDialog(outer);
        outer.trackDialogStation = item.title;
        outer.trackDialogArtist = "";
        outer.trackDialogTitle = "";
        outer.trackDialogAlbum = "";
        outer.trackDialogComment = "";
        outer.trackDialogUrl = item.url;
        Shoutcastradio_1604477441_f11b4d5ffc.fillTrackInfo(outer);
        // The flag is raised after the fields are filled and before showDialog(2).
        outer.trackDialogShown = true;
        outer.showDialog(2);
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
    final AudioItem item;
}
