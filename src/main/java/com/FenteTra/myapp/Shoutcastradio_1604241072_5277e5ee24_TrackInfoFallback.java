/*
 * Shows the info dialog from the item alone: it removes dialog 3, cancels the pending lookup,
 * rebuilds the dialog, sets the info fields, fills them in, marks trackInfoReady and shows dialog
 * 2.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604241072_5277e5ee24_TrackInfoFallback implements Runnable
{
	final Shoutcastradio_1604241072_5277e5ee24 activity;
	final AudioItem item;

	Shoutcastradio_1604241072_5277e5ee24_TrackInfoFallback(Shoutcastradio_1604241072_5277e5ee24 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		Shoutcastradio_1604241072_5277e5ee24.cancelTrackInfoRequest(this.activity);
		Shoutcastradio_1604241072_5277e5ee24.rebuildTrackInfoDialog(this.activity);
		// Only the title and description come from the item. The other fields are set to empty
		// strings, which overwrites any earlier track's values.
		this.activity.infoTitle = this.item.title;
		this.activity.infoArtist = "";
		this.activity.infoAlbum = "";
		this.activity.infoYear = "";
		this.activity.infoNotes = "";
		this.activity.infoDescription = this.item.description;
		Shoutcastradio_1604241072_5277e5ee24.fillTrackInfo(this.activity);
		this.activity.trackInfoReady = true;
		this.activity.showDialog(2);
	}
}
