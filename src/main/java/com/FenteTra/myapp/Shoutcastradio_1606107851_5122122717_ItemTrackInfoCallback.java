/*
 * Fills the activity's track-info fields for one audio item from fetched track info, then removes
 * dialog 3 and shows dialog 2. The item supplies the name and description. The fetched info
 * supplies artist, title and album, which are left empty when it is null. The comment is always
 * empty.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1606107851_5122122717_ItemTrackInfoCallback implements TrackInfoCallback
{
    final Shoutcastradio_1606107851_5122122717 activity;
    final AudioItem item;
    
    Shoutcastradio_1606107851_5122122717_ItemTrackInfoCallback(Shoutcastradio_1606107851_5122122717 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {        
        activity.removeDialog(3);

        activity.clearTrackInfo();
        
        activity.trackInfoName = item.title;

        // With null info the dialog still opens, showing only the item's title and description.
        if (trackInfo != null)
        {
            activity.trackInfoArtist = trackInfo.artist;
            activity.trackInfoTitle = trackInfo.title;
            activity.trackInfoAlbum = trackInfo.album;
        }
        else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoTitle = "";
            activity.trackInfoAlbum = "";
        }

        activity.trackInfoComment = "";
        activity.trackInfoDescription = item.description;
        
        activity.updateTrackInfo();

        // The flag is set after updateTrackInfo and before the dialog is refreshed and shown.
        activity.trackInfoUpdated = true;
        
        activity.refreshTrackInfoDialog();
        
        activity.showDialog(2);
    }
}
