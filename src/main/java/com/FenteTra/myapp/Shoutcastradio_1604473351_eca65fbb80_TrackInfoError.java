package com.FenteTra.myapp;

import android.widget.Toast;

/**
 * Runs when track info could not be fetched. The info fields and infoAvailable are left as they
 * were.
 */
final class Shoutcastradio_1604473351_eca65fbb80_TrackInfoError
    implements Runnable
{

    Shoutcastradio_1604473351_eca65fbb80_TrackInfoError(Shoutcastradio_1604473351_eca65fbb80 activity)
    {
        outer = activity;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        // Dialog 3 is closed first so the message is not hidden behind it.
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Shoutcastradio_1604473351_eca65fbb80 outer;
}
