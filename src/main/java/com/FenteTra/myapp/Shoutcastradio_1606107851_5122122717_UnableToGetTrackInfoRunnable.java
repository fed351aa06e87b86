/*
 * Removes dialog 3 and shows a long toast saying track info could not be obtained. Toast.makeText
 * needs a thread with a Looper, so this runs on the UI thread.
 */
package com.FenteTra.myapp;

import android.widget.Toast;

final class Shoutcastradio_1606107851_5122122717_UnableToGetTrackInfoRunnable implements Runnable
{
    final Shoutcastradio_1606107851_5122122717 activity;
    
    Shoutcastradio_1606107851_5122122717_UnableToGetTrackInfoRunnable(Shoutcastradio_1606107851_5122122717 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
