package com.FenteTra.myapp;

/**
 * One entry of a playlist: a station's or file's URL with its title, description and track type.
 */
class AudioItem {

    final String url;
    final String title;
    final String description;
    /** The track type from the playlist's track types array. */
    final String type;
    /** A picture of the item; the playlist's arrays give none. */
    String imageUrl;

    /**
     * Both Playlist paths pass "" rather than null for a missing title, description or type.
     */
    AudioItem(String url, String title, String description, String type) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.type = type;
    }
}
