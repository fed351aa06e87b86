/*
 * Opens dialog 2 for an audio item without track details: artist, track title, album and comment
 * are blanked, and only the item's title and description remain.
 */
package com.FenteTra.myapp;

final class TrackInfoReadyRunnable implements Runnable
{
  final Shoutcastradio_1604465693_dde210b0ab outer;
  final AudioItem audioItem;
  
  TrackInfoReadyRunnable(Shoutcastradio_1604465693_dde210b0ab activity, AudioItem item)
  {
    outer = activity;
    audioItem = item;
  }
  
  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Shoutcastradio_1604465693_dde210b0ab.cancelTrackInfoRequest(outer);
    // Unlike TrackInfoReadyCallback, this rebuilds the dialog before the info fields are assigned.
    Shoutcastradio_1604465693_dde210b0ab.rebuildTrackInfoDialog(outer);
    outer.infoItemTitle = audioItem.title;
    outer.infoArtist = "";
    outer.infoTrackTitle = "";
    outer.infoAlbum = "";
    outer.infoComment = "";
    outer.infoItemDescription = audioItem.description;

    Shoutcastradio_1604465693_dde210b0ab.fillTrackInfo(outer);
    outer.infoDialogShown = true;
    outer.showDialog(2);
  }
}
