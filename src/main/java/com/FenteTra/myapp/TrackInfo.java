package com.FenteTra.myapp;

/**
 * The song a stream is sending, from its StreamTitle metadata ("Artist - Title - Album - Year"),
 * the StreamUrl that comes with it (a page or picture of the song), or "", and the station's
 * genre from its icy-genre header, or "".
 */
class TrackInfo {

    final String artist;
    final String title;
    final String album;
    final String year;
    final String genre;
    final String url;

    /**
     * The arguments follow the StreamTitle parts, then genre and url. Swapping two of these
     * strings still compiles.
     */
    TrackInfo(String artist, String title, String album, String year, String genre, String url) {
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.year = year;
        this.genre = genre;
        this.url = url;
    }
}
