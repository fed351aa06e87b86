/*
 * Runnable that shows dialog 2 without track details. After closing dialog 3 and cancelling the
 * request, it keeps the item's title and URL, blanks artist, title, album and comment, and pushes
 * them through updateAudioInfo. It then marks the info ready and rebuilds the dialog before
 * showing it.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604480587_6c8d09cea6_TrackInfoFallback implements Runnable {
    
    final Shoutcastradio_1604480587_6c8d09cea6 activity;
    final AudioItem item;
    
    Shoutcastradio_1604480587_6c8d09cea6_TrackInfoFallback(final Shoutcastradio_1604480587_6c8d09cea6 act, final AudioItem item) {
    	activity = act;
        this.item = item;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        Shoutcastradio_1604480587_6c8d09cea6.resetPlayback(activity);
        activity.infoName = item.title;
        activity.infoArtist = "";
        activity.infoTitle = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoUrl = item.url;
        Shoutcastradio_1604480587_6c8d09cea6.updateAudioInfo(activity);
        activity.infoReady = true;
        Shoutcastradio_1604480587_6c8d09cea6.refreshDisplay(activity);
        activity.showDialog(2);
    }

}
