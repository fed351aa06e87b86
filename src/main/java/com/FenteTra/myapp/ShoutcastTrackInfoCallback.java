/*
 * Shows track info for one audio item on its owner. It removes dialog 3 and cancels the pending
 * track info request, then copies the item's title and description and the track's artist, title
 * and album onto the owner. It fills the track info, marks it as showing, rebuilds the dialog and
 * shows dialog 2.
 */
package com.FenteTra.myapp;

final class ShoutcastTrackInfoCallback implements TrackInfoCallback
{
    final Shoutcastradio_1604470323_c2908b7c6a owner;
    final AudioItem audioItem;

    ShoutcastTrackInfoCallback(Shoutcastradio_1604470323_c2908b7c6a owner_in, AudioItem audioItem_in)
    {
        super();
        owner = owner_in;
        audioItem = audioItem_in;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        owner.removeDialog(3);
        Shoutcastradio_1604470323_c2908b7c6a.cancelTrackInfoRequest(owner);
        owner.itemTitle = audioItem.title;
        if (trackInfo != null) {
            owner.trackArtist = trackInfo.artist;
            owner.trackTitle = trackInfo.title;
            owner.trackAlbum = trackInfo.album;
        }
        else {
            owner.trackArtist = "";
            owner.trackTitle = "";
            owner.trackAlbum = "";
        }
        owner.trackComment = "";
        owner.itemDescription = audioItem.description;
        Shoutcastradio_1604470323_c2908b7c6a.fillTrackInfo(owner);
        owner.showingTrackInfo = true;
        Shoutcastradio_1604470323_c2908b7c6a.rebuildTrackInfoDialog(owner);
        owner.showDialog(2);
    }
};
