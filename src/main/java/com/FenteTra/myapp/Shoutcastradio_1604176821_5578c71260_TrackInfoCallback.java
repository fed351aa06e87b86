/*
 * Handles a track-info result for one item. It closes dialog 3 and cancels the pending request,
 * then records the item URL and image URL and copies the artist, title and album from the result.
 * It stores these through fillTrackInfo, sets trackInfoReady, rebuilds the track-info dialog and
 * shows dialog 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604176821_5578c71260_TrackInfoCallback implements TrackInfoCallback
{
    final Shoutcastradio_1604176821_5578c71260 outer;

    final AudioItem item;

    Shoutcastradio_1604176821_5578c71260_TrackInfoCallback(Shoutcastradio_1604176821_5578c71260 outer, AudioItem item)
    {
        super();
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        outer.removeDialog(3);

        Shoutcastradio_1604176821_5578c71260.cancelTrackInfoRequest(outer);

        // The item URL is stored first, whether or not a result arrived.
        outer.trackHref = item.url;
        if (trackInfo != null)
        {
            outer.trackArtist = trackInfo.artist;
            outer.trackTitle = trackInfo.title;
            outer.trackAlbum = trackInfo.album;
        }
        else
        {
            // no track info: clear the fields
            outer.trackArtist = "";
            outer.trackTitle = "";
            outer.trackAlbum = "";
        }
        // The comment is always blank here, whatever the result contains.
        outer.trackComment = "";
        outer.trackImageUri = item.imageUrl;

        // fillTrackInfo must come after the field writes above, since it reads them to call
        // putTrackInfo.
        Shoutcastradio_1604176821_5578c71260.fillTrackInfo(outer);
        outer.trackInfoReady = true;
        Shoutcastradio_1604176821_5578c71260.rebuildTrackInfoDialog(outer);
        outer.showDialog(2);
    }
}
