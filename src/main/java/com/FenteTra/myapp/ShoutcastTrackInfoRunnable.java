/*
 * Shows an audio item's own title and description with blank artist, title, album and comment. It
 * removes dialog 3 and cancels the pending track info request, rebuilds the dialog, stores the
 * item's fields on the owner, fills the track info, marks it as showing and finally shows dialog
 * 2.
 */
package com.FenteTra.myapp;

/**
 * Same steps as ShoutcastTrackInfoCallback with no track info, except rebuildTrackInfoDialog runs before the
 * fields are set instead of after.
 */
final class ShoutcastTrackInfoRunnable implements Runnable
{
    final Shoutcastradio_1604470323_c2908b7c6a owner;
    final AudioItem audioItem;

    ShoutcastTrackInfoRunnable(Shoutcastradio_1604470323_c2908b7c6a owner_in, AudioItem audioItem_in)
    {
        super();
        owner = owner_in;
        audioItem = audioItem_in;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Shoutcastradio_1604470323_c2908b7c6a.cancelTrackInfoRequest(owner);
        Shoutcastradio_1604470323_c2908b7c6a.rebuildTrackInfoDialog(owner);
        owner.itemTitle = audioItem.title;
        owner.trackArtist = "";
        owner.trackTitle = "";
        owner.trackAlbum = "";
        owner.trackComment = "";
        owner.itemDescription = audioItem.description;
        Shoutcastradio_1604470323_c2908b7c6a.fillTrackInfo(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
};
