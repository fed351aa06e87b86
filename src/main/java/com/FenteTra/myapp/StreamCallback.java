package com.FenteTra.myapp;

final class StreamCallback implements CustomHttpClient.StreamListener {
    final RadioPlayerActivity activity;
    final AudioItem item;

    StreamCallback(final RadioPlayerActivity activity,
            final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(final StreamInfo streamInfo) {
        activity.handleStreamInfo(item, streamInfo);
    }

    @Override
    public final void onError(final String playlistUrl, final int errorCode) {
        // Only these error codes keep the playlist url
        if (errorCode == -3) {
            activity.playlistUrl = playlistUrl;
        } else if (errorCode == -1) {
            activity.playlistUrl = playlistUrl;
        }
    }
}
