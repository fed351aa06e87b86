package com.FenteTra.myapp;

/**
 * Runnable that shows the audio item information without track details.
 */
final class Shoutcastradio_1604498589_aef83b6e75$17
	implements Runnable {
	final AudioItem val$item;
	final Shoutcastradio_1604498589_aef83b6e75 activity;

	Shoutcastradio_1604498589_aef83b6e75$17(Shoutcastradio_1604498589_aef83b6e75 owner, AudioItem audioitem) {
		activity = owner;
		val$item = audioitem;
	}

	@Override
	public final void run() {
		// Same as the track-info callback, but every track field is blank. Only the station title
		// and URL come from the item.
		activity.removeDialog(3);
		Shoutcastradio_1604498589_aef83b6e75.access$4300(activity);
		Shoutcastradio_1604498589_aef83b6e75.access$4500(activity);
		activity.dialogStationTitle = val$item.title;
		activity.dialogArtist = "";
		activity.dialogTrack = "";
		activity.dialogAlbum = "";
		activity.dialogComment = "";
		activity.dialogStationUrl = val$item.url;
		Shoutcastradio_1604498589_aef83b6e75.access$4100(activity);
		activity.showingTrackInfo = true;
		// The dialog fields are all set above, because showDialog builds the dialog from them.
		activity.showDialog(2);
	}
}
