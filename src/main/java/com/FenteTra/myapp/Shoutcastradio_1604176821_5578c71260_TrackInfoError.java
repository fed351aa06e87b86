package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Runs when track info cannot be obtained. It removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string, leaving all track fields as they were.
 */
final class Shoutcastradio_1604176821_5578c71260_TrackInfoError implements Runnable
{
    final Shoutcastradio_1604176821_5578c71260 outer;

    Shoutcastradio_1604176821_5578c71260_TrackInfoError(Shoutcastradio_1604176821_5578c71260 outer)
    {
        super();
        this.outer = outer;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);

        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
