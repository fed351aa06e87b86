package com.FenteTra.myapp;

/** What CustomHttpClient found out about a station: its stream and the stream's icy- headers. */
class StreamInfo {

    final String url;
    final String contentType;
    final String name;
    final String bitrate;

    StreamInfo(String url, String contentType, String name, String bitrate) {
        this.url = url;
        this.contentType = contentType;
        this.name = name;
        this.bitrate = bitrate;
    }
}
