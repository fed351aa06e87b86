/*
 * Once track info arrives, copies it, along with the audio item's title and description, into the
 * activity's info fields, then shows dialog 2 in place of dialog 3.
 */
package com.FenteTra.myapp;

final class TrackInfoReadyCallback implements TrackInfoCallback
{
  final Shoutcastradio_1604465693_dde210b0ab outer;
  final AudioItem audioItem;
  
  TrackInfoReadyCallback(Shoutcastradio_1604465693_dde210b0ab activity, AudioItem item)
  {
    outer = activity;
    audioItem = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    outer.removeDialog(3);
    Shoutcastradio_1604465693_dde210b0ab.cancelTrackInfoRequest(outer);
    outer.infoItemTitle = audioItem.title;
    // A null TrackInfo still opens the dialog, with artist, track title and album set to empty
    // strings.
    if (trackInfo != null)
    {
      outer.infoArtist = trackInfo.artist;
      outer.infoTrackTitle = trackInfo.title;
      outer.infoAlbum = trackInfo.album;

    }
    else
    {
      outer.infoArtist = "";
      outer.infoTrackTitle = "";
      outer.infoAlbum = "";
    }
    outer.infoComment = "";
    outer.infoItemDescription = audioItem.description;

    // The fields are assigned before fillTrackInfo and the dialog rebuild, so both read the new
    // values.
    Shoutcastradio_1604465693_dde210b0ab.fillTrackInfo(outer);
    outer.infoDialogShown = true;
    Shoutcastradio_1604465693_dde210b0ab.rebuildTrackInfoDialog(outer);
    outer.showDialog(2);
  }
}
