package com.FenteTra.myapp;

/*package*/
final class Shoutcastradio_1606109278_d65da9ff64_TrackInfoFallback implements Runnable {
	final Shoutcastradio_1606109278_d65da9ff64 owner;
	final AudioItem item;

	// Shows the track info dialog with the item's details
	// and empty track details
	Shoutcastradio_1606109278_d65da9ff64_TrackInfoFallback(final Shoutcastradio_1606109278_d65da9ff64 outer,
										  AudioItem trackInfoTask) {
		this.owner = outer;
		this.item = trackInfoTask;
	}

	@Override
	public void run() {
        owner.removeDialog(3);
        // The request is cancelled before any field changes.
        owner.notifyTrackInfoRequestComplete();
        // Unlike the track info callback, the lists load before the fields are set; loadPersistedTrackInfo still runs
        // last.
        owner.loadListsForDialog();
        owner.itemTitle = item.title;
        owner.trackTitle = "";
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackExtra = "";
        // Only the title and URL come from the item; every track field is blanked so no earlier
        // track's details remain.
        owner.itemUrl = item.url;

        owner.loadPersistedTrackInfo();
        owner.infoReady = true;
        owner.showDialog(2);
	}
}
