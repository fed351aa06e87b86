/*
 * Runs when track info cannot be fetched: it removes dialog 3, as the success paths also do, and
 * shows the unable_to_get_track_info string as a long toast.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class ShoutcastTrackInfoErrorRunnable implements Runnable
{
    final Shoutcastradio_1604470323_c2908b7c6a owner;

    ShoutcastTrackInfoErrorRunnable(Shoutcastradio_1604470323_c2908b7c6a owner_in)
    {
        super();
        owner = owner_in;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
};
