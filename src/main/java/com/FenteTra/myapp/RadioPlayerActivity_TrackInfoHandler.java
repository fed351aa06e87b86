/*
 * Receives the track info requested for one AudioItem and shows it: closes dialog 3, fills the
 * activity's song-info fields, refreshes the views and opens dialog 2.
 */
package com.FenteTra.myapp;

final class RadioPlayerActivity_TrackInfoHandler implements TrackInfoCallback {
    final RadioPlayerActivity activity;
    final AudioItem item;

    RadioPlayerActivity_TrackInfoHandler(final RadioPlayerActivity activity,
            final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.clearTrackInfoRequest();
        activity.songInfoItemTitle = item.title;
        // With no track info, artist, title and album are blanked, while the item's own title and
        // description are still set.
        if (trackInfo != null) {
            activity.songInfoArtist = trackInfo.artist;
            activity.songInfoTitle = trackInfo.title;
            activity.songInfoAlbum = trackInfo.album;
        } else {
            activity.songInfoArtist = "";
            activity.songInfoTitle = "";
            activity.songInfoAlbum = "";
        }
        activity.songInfoComment = "";
        activity.songInfoItemDescription = item.description;
        activity.updateSongInfo();
        activity.songInfoShown = true;
        activity.refreshViews();
        activity.showDialog(2);
    }
}
