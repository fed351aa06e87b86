/*
 * Bridges the HTTP client's stream events to this screen. Stream info starts playback of the bound
 * item through playStream, and errors of the two listed kinds are stored on the activity for
 * takeStreamError.
 */
package com.FenteTra.myapp;

final class Shoutcastradio_1604244246_f67c5ad21c_StreamListener implements CustomHttpClient.StreamListener {
    final Shoutcastradio_1604244246_f67c5ad21c activity;
    final AudioItem item;

    Shoutcastradio_1604244246_f67c5ad21c_StreamListener(Shoutcastradio_1604244246_f67c5ad21c activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void onStreamInfo(StreamInfo streamInfo)
    {
        Shoutcastradio_1604244246_f67c5ad21c.playStream(this.activity, this.item, streamInfo);
    }

    @Override
    public final void onError(String message, int code) {
        // Any other code is ignored and leaves errorMessage as it was.
        switch (code) {
            case CustomHttpClient.ERROR_NOT_A_STREAM:
            case CustomHttpClient.ERROR_CONNECTION:
                this.activity.errorMessage = message;
        }
    }
}
