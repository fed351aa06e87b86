/*
 * Removes the owner's dialog 3 and shows a long toast with the unable_to_get_track_info string
 * resource.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {

    final Shoutcastradio_1604178214_d7ecae752f owner;

    TrackInfoErrorRunnable(Shoutcastradio_1604178214_d7ecae752f owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

}
