/*
 * Callback for a finished track info request: it closes dialog 3, cancels the request, stores the
 * item's URL and title with the returned artist, title and album on the screen, copies them into
 * the base through fillTrackInfo, and shows dialog 2 after rebuilding it.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoCallback implements TrackInfoCallback {
    final Shoutcastradio_1604477957_0eb1e3a4c8 activity;
    final AudioItem audioItem;

    Shoutcastradio_1604477957_0eb1e3a4c8_TrackInfoCallback(Shoutcastradio_1604477957_0eb1e3a4c8 activity, AudioItem item)
    {
        this.activity = activity;
        audioItem = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        Shoutcastradio_1604477957_0eb1e3a4c8.cancelTrackInfoRequest(activity);
        activity.url = audioItem.url;
        // A null result blanks artist, title and album so no values from an earlier item remain.
        if (trackInfo != null)
        {
            activity.trackArtist = trackInfo.artist;
            activity.trackTitle = trackInfo.title;
            activity.trackAlbum = trackInfo.album;
        } else
        {
            activity.trackArtist = "";
            activity.trackTitle = "";
            activity.trackAlbum = "";
        }
        activity.trackDetails = "";
        activity.itemTitle = audioItem.title;
        Shoutcastradio_1604477957_0eb1e3a4c8.fillTrackInfo(activity);
        // Set before rebuildTrackInfoDialog and showDialog(2) so that code sees the track info as shown.
        activity.trackInfoShown = true;
        Shoutcastradio_1604477957_0eb1e3a4c8.rebuildTrackInfoDialog(activity);
        activity.showDialog(2);
    }
}
