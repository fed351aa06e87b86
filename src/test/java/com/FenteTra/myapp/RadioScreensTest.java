/*
 * Resolves every launcher entry in the radio category and opens each one, other than
 * ShoutcastradioActivity itself, through the launcher list by its label. Each screen then runs the
 * same sequence, using helpers from ShoutcastradioActivityTest. The order matters: the
 * ShoutcastServer is stopped for the error checks and started again before the next play. Each
 * screen is also finished before its saved playlist file is cut and the screen reopened.
 */
package com.FenteTra.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import shoutcast.ShoutcastServer;

/**
 * Walks every radio screen that extends ShoutcastradioActivity, from the launcher: its stations
 * through its own manager, play, track info through its own pieces, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioScreensTest {

    @Test
    public void everyScreenListsPlaysAndShowsTrackInfo() throws Exception {
        AppHost.start();
        final List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(MainActivity.CATEGORY_RADIO), 0);
        // 37 entries must resolve. The one whose class name ends in .ShoutcastradioActivity is
        // skipped below.
        assertEquals(37, screens.size());
        for (ResolveInfo screen : screens) {
            final String label = screen.loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString();
            if (screen.activityInfo.name.endsWith(".ShoutcastradioActivity")) continue;
            final ShoutcastradioActivity activity = ShoutcastradioActivityTest.open(label);
            // The label must open the very class that the manifest entry names.
            assertEquals(label, screen.activityInfo.name, activity.getClass().getName());
            assertEquals(label, 2, ShoutcastradioActivityTest.stations(activity).getChildCount());
            // The first station's title is the label plus " Pop" or " Jazz". For a label X, "X
            // Pop" becomes "X Jazz", so either form matches.
            assertEquals(label + " Jazz", ((TextView) ShoutcastradioActivityTest.stations(activity).getChildAt(0)
                    .findViewById(R.id.title)).getText().toString().replace(" Pop", " Jazz"));

            ShoutcastradioActivityTest.play(activity, 0);
            // The songs on air are read before the dialog and again after it. The shown artist
            // must appear in one of these four readings, so a song change in between does not fail
            // the check.
            final String artists = ShoutcastradioActivityTest.currentSong(1) + ShoutcastradioActivityTest.currentSong(2);
            activity.findViewById(R.id.track_info).performClick();
            AppHost.await(() -> ShoutcastradioActivityTest.trackInfoDialog() != null);
            final String shown = ShoutcastradioActivityTest.message(ShoutcastradioActivityTest.trackInfoDialog());
            // The message starts with "Artist: ", so the artist is the text up to the first line
            // break, e.g. "Artist: A\nTitle: B" gives "A".
            final String artist = shown.substring("Artist: ".length(), shown.indexOf('\n'));
            final String onAir = artists + ShoutcastradioActivityTest.currentSong(1) + ShoutcastradioActivityTest.currentSong(2);
            assertTrue(label + ": " + shown, !artist.isEmpty() && onAir.contains(artist));
            // the screens that keep a genre or a year show it from the station, and no song title
            if (activity instanceof Shoutcastradio_1604241072_5277e5ee24) {
                assertTrue(shown, shown.contains("\nTitle: \n") && shown.matches("(?s).*\nYear: \\d{4}"));
            } else if (activity instanceof Shoutcastradio_1604477141_d0e7711eb5 || activity instanceof Shoutcastradio_1604178685_3c30569aed) {
                assertTrue(shown, shown.contains("\nTitle: \n") && shown.matches("(?s).*\nGenre: (Pop|Jazz)"));
            }
            ShoutcastradioActivityTest.trackInfoDialog().dismiss();

            // With the server stopped, both track info and choosing the second station must end in
            // a toast. Resetting ShadowToast first makes each await see only the new toast.
            ShoutcastServer.stop();
            ShadowToast.reset();
            activity.findViewById(R.id.track_info).performClick();
            AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(label, activity.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            ShoutcastradioActivityTest.stations(activity).getChildAt(1).performClick();
            AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(label, ShadowToast.getTextOfLatestToast().startsWith("Cannot connect"));
            // Started again here because the next play needs the server.
            ShoutcastServer.start();

            // The second station's dialog starts with empty artist, title and album lines followed
            // by a blank line.
            ShoutcastradioActivityTest.play(activity, 1);
            activity.findViewById(R.id.track_info).performClick();
            AppHost.await(() -> ShoutcastradioActivityTest.trackInfoDialog() != null);
            assertTrue(label, ShoutcastradioActivityTest.message(ShoutcastradioActivityTest.trackInfoDialog())
                    .startsWith("Artist: \nTitle: \nAlbum: \n\n"));
            ShoutcastradioActivityTest.trackInfoDialog().dismiss();
            activity.finish();

            // reopened, it lists its stations from the file that its manager saved, here cut to one
            final File saved = new File(activity.getFilesDir(), activity.getClass().getSimpleName() + ".playlist");
            assertTrue(label, saved.isFile());
            // Dropping the second item and saving over the file shows that reopening reads this
            // file: one station is listed, not two.
            activity.getCurrentPlaylist().items.remove(1);
            new Playlist.PlaylistLoader(activity.getCurrentPlaylist()).save(activity, saved.getName());
            assertEquals(label, 1, ShoutcastradioActivityTest.stations(ShoutcastradioActivityTest.open(label)).getChildCount());
        }
    }
}
