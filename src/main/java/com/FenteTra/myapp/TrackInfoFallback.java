/*
 * A Runnable that closes dialog 3, blanks artist, title, album and comment, keeps the item's title
 * and description, and opens dialog 2.
 */
package com.FenteTra.myapp;

final class TrackInfoFallback implements Runnable {
    final RadioPlayerActivity activity;
    final AudioItem item;

    TrackInfoFallback(final RadioPlayerActivity activity,
            final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.clearTrackInfoRequest();
        // Unlike RadioPlayerActivity_TrackInfoHandler, the views are refreshed before the
        // song-info fields and songInfoShown are set.
        activity.refreshViews();
        activity.songInfoItemTitle = item.title;
        activity.songInfoArtist = "";
        activity.songInfoTitle = "";
        activity.songInfoAlbum = "";
        activity.songInfoComment = "";
        activity.songInfoItemDescription = item.description;
        activity.updateSongInfo();
        activity.songInfoShown = true;
        activity.showDialog(2);
    }
}
