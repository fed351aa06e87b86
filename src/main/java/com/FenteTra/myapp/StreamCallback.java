/*
 * Passes stream events for one AudioItem to RadioPlayerActivity: stream info goes to
 * handleStreamInfo, and some errors leave their message in streamErrorMessage.
 */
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

    /**
     * Other codes are ignored; the message is only stored on the activity, not shown here.
     */
    @Override
    public final void onError(final String message, final int code) {
        // Only these error codes keep the message
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM) {
            activity.streamErrorMessage = message;
        } else if (code == CustomHttpClient.ERROR_CONNECTION) {
            activity.streamErrorMessage = message;
        }
    }
}
