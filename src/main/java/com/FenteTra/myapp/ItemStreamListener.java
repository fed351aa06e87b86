/*
 * Passes the stream client's results for one item to the owner: discovered stream info goes with
 * the item to playStream, and a connection or not-a-stream error leaves its message in
 * streamErrorMessage.
 */
package com.FenteTra.myapp;

final class ItemStreamListener implements CustomHttpClient.StreamListener {

    final Shoutcastradio_1604178214_d7ecae752f owner;
    final AudioItem item;

    ItemStreamListener(Shoutcastradio_1604178214_d7ecae752f owner, AudioItem item) {
        this.owner = owner;
        this.item  = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        Shoutcastradio_1604178214_d7ecae752f.playStream(this.owner, this.item, streamInfo);
    }

    @Override
    public final void onError(String message, int code) {
        // Only error codes -3 and -1 store the message; any other code is ignored.
        if (code == CustomHttpClient.ERROR_NOT_A_STREAM || code == CustomHttpClient.ERROR_CONNECTION) {
            // A later error of either kind overwrites the stored message.
            this.owner.streamErrorMessage = message;
        }
    }

}
