/*
 * Publishes fetched metadata for an item through the owner. It removes dialog 3, cancels the
 * request and copies artist, title and album from trackInfo. The name and description come from
 * the item, then fillTrackInfo runs, the ready flag is set, and the dialog is rebuilt and dialog 2
 * shown.
 */
package com.FenteTra.myapp;

final class ItemTrackInfoCallback implements TrackInfoCallback {

    final Shoutcastradio_1604178214_d7ecae752f owner;
    final AudioItem item;

    ItemTrackInfoCallback(Shoutcastradio_1604178214_d7ecae752f owner, AudioItem item) {
        this.owner = owner;
        this.item  = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.owner.removeDialog(3);
        Shoutcastradio_1604178214_d7ecae752f.cancelTrackInfoRequest(this.owner);
        this.owner.trackInfoName = this.item.title;
        // A null result gets the same blank fields that ItemFallbackRunnable sets, so only the
        // item's name and description remain filled.
        if (trackInfo != null) {
            this.owner.trackInfoArtist = trackInfo.artist;
            this.owner.trackInfoTitle = trackInfo.title;
            this.owner.trackInfoAlbum = trackInfo.album;
        } else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoTitle = "";
            this.owner.trackInfoAlbum = "";
        }
        // The comment is blanked in both branches; only artist, title and album are taken from
        // trackInfo.
        this.owner.trackInfoComment = "";
        this.owner.trackInfoDescription = this.item.description;
        Shoutcastradio_1604178214_d7ecae752f.fillTrackInfo(this.owner);
        this.owner.trackInfoReady = true;
        Shoutcastradio_1604178214_d7ecae752f.rebuildTrackInfoDialog(this.owner);
        this.owner.showDialog(2);
    }

}
