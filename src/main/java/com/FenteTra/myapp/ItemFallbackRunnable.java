/*
 * Fills the owner's track-info fields from the item alone, with no fetched metadata. Artist,
 * title, album and comment are blanked, and the name and description come from the item. Then
 * fillTrackInfo runs, the ready flag is set and dialog 2 is shown.
 */
package com.FenteTra.myapp;

final class ItemFallbackRunnable implements Runnable {

    final Shoutcastradio_1604178214_d7ecae752f owner;
    final AudioItem item;

    ItemFallbackRunnable(Shoutcastradio_1604178214_d7ecae752f owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Shoutcastradio_1604178214_d7ecae752f.cancelTrackInfoRequest(this.owner);
        // The dialog is rebuilt here before the fields change, whereas ItemTrackInfoCallback
        // rebuilds it after fillTrackInfo.
        Shoutcastradio_1604178214_d7ecae752f.rebuildTrackInfoDialog(this.owner);
        this.owner.trackInfoName = this.item.title;
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoTitle = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoComment = "";
        this.owner.trackInfoDescription = this.item.description;
        Shoutcastradio_1604178214_d7ecae752f.fillTrackInfo(this.owner);
        this.owner.trackInfoReady = true;
        this.owner.showDialog(2);
    }

}
