/*
 * Turns a lookup result into dialog 2. It closes dialog 3 and cancels the request. The station
 * name and URL come from the item, and artist, title and album from the result. Then it fills,
 * flags, rebuilds and shows the dialog.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoCallback
        implements TrackInfoCallback {

    Shoutcastradio_1604477441_f11b4d5ffc_TrackInfoCallback(
            Shoutcastradio_1604477441_f11b4d5ffc activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Shoutcastradio_1604477441_f11b4d5ffc.cancelTrackInfoRequest(outer);
        outer.trackDialogStation = item.title;
        // A null result still shows the dialog, with empty strings for the three track fields.
        if (trackInfo != null) {
            outer.trackDialogArtist = trackInfo.artist;
            outer.trackDialogTitle = trackInfo.title;
            outer.trackDialogAlbum = trackInfo.album;
        } else {
            outer.trackDialogArtist = "";
            outer.trackDialogTitle = "";
            outer.trackDialogAlbum = "";
        }
        outer.trackDialogComment = "";
        outer.trackDialogUrl = item.url;
        // All fields are set before fillTrackInfo reads them.
        Shoutcastradio_1604477441_f11b4d5ffc.fillTrackInfo(outer);
        outer.trackDialogShown = true;
        Shoutcastradio_1604477441_f11b4d5ffc.rebuildTrackInfoDialog(outer);
        outer.showDialog(2);
    }

    final Shoutcastradio_1604477441_f11b4d5ffc outer;
    final AudioItem item;
}
