package com.FenteTra.myapp;

/** The song a stream is sending, from its StreamTitle metadata ("Artist - Title - Album"). */
class TrackInfo {

    final String artist;
    final String title;
    final String album;

    TrackInfo(String artist, String title, String album) {
        this.artist = artist;
        this.title = title;
        this.album = album;
    }
}
