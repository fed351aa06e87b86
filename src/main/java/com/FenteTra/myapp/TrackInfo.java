package com.FenteTra.myapp;

/**
 * The song a stream is sending, from its StreamTitle metadata ("Artist - Title - Album"), and the
 * StreamUrl that comes with it (a page or picture of the song), or "".
 */
class TrackInfo {

    final String artist;
    final String title;
    final String album;
    final String url;

    TrackInfo(String artist, String title, String album, String url) {
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.url = url;
    }
}
