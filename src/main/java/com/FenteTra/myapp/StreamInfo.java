package com.FenteTra.myapp;

/** What CustomHttpClient found out about a station: its stream. */
class StreamInfo {

    /**
     * The stream's own URL, which a .pls or .m3u playlist resolves to.
     */
    final String url;

    StreamInfo(String url) {
        this.url = url;
    }
}
