/*
 * Shows the track-info dialog for an item using only its own details. The name and description
 * come from the item, and artist, title, album and comment are set empty before dialog 2 is shown.
 */
package com.FenteTra.myapp;

final class ShowTrackInfoRunnable implements Runnable
{
    final Shoutcastradio_1606107851_5122122717 activity;
    final AudioItem item;
    
    ShowTrackInfoRunnable(Shoutcastradio_1606107851_5122122717 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        // Shows the track info dialog with only the item's own details
        activity.removeDialog(3);
        
        activity.clearTrackInfo();
        
        activity.refreshTrackInfoDialog();
        
        // These are the same values ItemTrackInfoCallback assigns when it receives null track
        // info; here refreshTrackInfoDialog has already run before they are set.
        activity.trackInfoName = item.title;
        activity.trackInfoArtist = "";
        activity.trackInfoTitle = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoComment = "";
        activity.trackInfoDescription = item.description;
        
        activity.updateTrackInfo();

        activity.trackInfoUpdated = true;

        activity.showDialog(2);
    }
}
