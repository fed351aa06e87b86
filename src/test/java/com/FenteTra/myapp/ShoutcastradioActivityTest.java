/*
 * Opens the Shoutcast Radio screen through MainActivity's list and checks its station list layout,
 * playing and stopping, and the track info dialog. It also checks the toasts with the
 * ShoutcastServer running or stopped, and reopening from the saved playlist file. Its static
 * helpers are also called by RadioScreensTest for every radio screen. setUp clears the static
 * current playlist before each test, and tearDown starts the server again because some tests stop
 * it.
 */
package com.FenteTra.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import shoutcast.ShoutcastServer;

/** The jobs of the radio screen, each from the launcher, against the stand-in Shoutcast server. */
@RunWith(RobolectricTestRunner.class)
public class ShoutcastradioActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The current playlist is set statically and would otherwise carry over from an earlier
        // test into this one's first open.
        Shoutcastradio_Service_PlaylistManager.setCurrentPlaylist(null);
    }

    @After
    public void tearDown() throws Exception {
        // Restarts the server that a test may have stopped, so the next test finds it running.
        ShoutcastServer.start();
    }

    /** Opens the launcher and chooses the screen with the given label. */
    static <T extends ShoutcastradioActivity> T open(String label) throws Exception {
        final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = launcher.getListView();
        // Item text is compared with contentEquals, so each adapter item must be a CharSequence.
        // The first match is clicked with its index as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return AppHost.openStarted(launcher);
            }
        }
        // Reached only when no item's text matches the label.
        throw new AssertionError("no screen " + label);
    }

    static RecyclerView stations(ShoutcastradioActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.stations);
    }

    static String text(ShoutcastradioActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static AlertDialog trackInfoDialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded. While the progress
        // dialog shows, this returns null and an await on it keeps waiting for the result dialog.
        // A dialog that is no longer showing also gives null.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String message(AlertDialog dialog) {
        // An AlertDialog shows its message in the framework's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Chooses the station at the position and waits until AudioService plays its stream. */
    static void play(ShoutcastradioActivity screen, int position) throws Exception {
        // The title is read before the click so the expected now_playing text can be formatted
        // from it.
        final String title = ((TextView) stations(screen).getChildAt(position).findViewById(R.id.title)).getText().toString();
        stations(screen).getChildAt(position).performClick();
        // Waits until both the screen's text and the AudioService instance held in
        // AppHost.services show that the station plays.
        AppHost.await(() -> text(screen, R.id.now_playing).equals(screen.getString(R.string.now_playing, title))
                && ((AudioService) AppHost.services.get(AudioService.class)).isPlaying());
    }

    static String currentSong(int station) throws Exception {
        // Asks the local ShoutcastServer, on its current port, for the song on air at the given
        // station number.
        try (InputStream in = new URL("http://127.0.0.1:" + ShoutcastServer.port() + "/station/" + station + "/currentsong").openStream()) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // response body as one token. An empty body would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void opensWithItsStationsAndDividers() throws Exception {
        final ShoutcastradioActivity screen = open("Shoutcast Radio");
        final RecyclerView list = stations(screen);
        final String[] titles = context.getResources().getStringArray(R.array.shoutcastradioactivity_titles);
        assertTrue(titles.length >= 2);
        // One child per title, because every item is bound at once.
        assertEquals(titles.length, list.getChildCount());
        assertEquals(titles[1], ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Raw ints used as MeasureSpecs have mode bits 0, i.e. UNSPECIFIED, so 500 and 2000 are
        // sizes only. The vertical list takes width 500 and, since its height mode is not EXACTLY,
        // the summed height of its items and offsets.
        list.measure(500, 2000);
        list.layout(0, 0, 500, 2000);
        final int padding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        // the second item sits below the first by its divider and padding
        assertTrue(list.getChildAt(1).getTop() - list.getChildAt(0).getBottom() > padding);
        // and the divider is drawn in that gap, above the item and not under it
        list.draw(new Canvas(Bitmap.createBitmap(500, 2000, Bitmap.Config.ARGB_8888)));
        // Reads the list's private decorations field and the first decoration's private divider
        // Drawable by reflection. The bounds are the ones the divider was last given while
        // drawing, which must lie in the gap before the last item.
        final List<RecyclerView.ItemDecoration> decorations = ReflectionHelpers.getField(list, "decorations");
        final Rect divider = ((Drawable) ReflectionHelpers.getField(decorations.get(0), "divider")).getBounds();
        final int last = list.getChildCount() - 1;
        assertTrue(divider.toString(), divider.height() > 0 && divider.top >= list.getChildAt(last - 1).getBottom()
                && divider.bottom <= list.getChildAt(last).getTop());
    }

    @Test
    public void playsAStationAndStops() throws Exception {
        final ShoutcastradioActivity screen = open("Shoutcast Radio");
        play(screen, 0);
        // Position 0 is titled Station One.
        assertEquals(screen.getString(R.string.now_playing, "Station One"), text(screen, R.id.now_playing));
        screen.findViewById(R.id.stop).performClick();
        AppHost.runServices();
        assertFalse(((AudioService) AppHost.services.get(AudioService.class)).isPlaying());
        assertEquals(screen.getString(R.string.stopped), text(screen, R.id.now_playing));
    }

    @Test
    public void trackInfoShowsTheSongOnAir() throws Exception {
        final ShoutcastradioActivity screen = open("Shoutcast Radio");
        play(screen, 0);
        final String before = currentSong(1);
        screen.findViewById(R.id.track_info).performClick();
        // The click first shows a ProgressDialog, before the track info arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AppHost.await(() -> trackInfoDialog() != null);
        final String shown = message(trackInfoDialog());
        final String after = currentSong(1);
        // The song can change between the two readings, so the one whose title the dialog shows is
        // kept. Songs read as "Artist - Title", so "A - B" splits into artist A and title B.
        final String song = shown.contains(before.split(" - ")[1]) ? before : after;
        assertTrue(shown, shown.contains("Artist: " + song.split(" - ")[0]));
        assertTrue(shown, shown.contains("Title: " + song.split(" - ")[1]));
        // The station's own text is shown along with the song fields.
        assertTrue(shown, shown.contains("Pop hits around the clock"));
    }

    @Test
    public void trackInfoFailsWithTheServerStopped() throws Exception {
        final ShoutcastradioActivity screen = open("Shoutcast Radio");
        // Position 1 is already playing before the server stops, so the failure comes from the
        // track info request alone.
        play(screen, 1);
        ShoutcastServer.stop();
        screen.findViewById(R.id.track_info).performClick();
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
        // Robolectric's removeDialog forgets dialog 3 without dismissing it, so only dialog 2's absence is checked.
        assertEquals(null, trackInfoDialog());
    }

    @Test
    public void anItemWithoutTrackInfoShowsItsOwnText() throws Exception {
        final ShoutcastradioActivity screen = open("Shoutcast Radio");
        play(screen, 2);
        screen.findViewById(R.id.track_info).performClick();
        AppHost.await(() -> trackInfoDialog() != null);
        // Position 2 has empty song fields, and its own text follows a blank line. The whole
        // message is compared exactly.
        assertEquals("Artist: \nTitle: \nAlbum: \n\nNews and talk", message(trackInfoDialog()));
    }

    @Test
    public void reopensFromTheSavedFileAndShowsStreamErrors() throws Exception {
        // The first open expands and saves, which leaves SAVED and the file that is rewritten
        // below.
        open("Shoutcast Radio").finish();
        assertEquals(PlaylistStatus.SAVED, Shoutcastradio_Service_PlaylistManager.getStatus(RuntimeEnvironment.getApplication()));
        // The saved file gets a station that answers with a web page.
        final Playlist playlist = Shoutcastradio_Service_PlaylistManager.getCurrentPlaylist();
        // Added after the existing items, so it becomes the fourth child, at position 3, when the
        // screen is reopened.
        playlist.items.add(new AudioItem("http://127.0.0.1:" + ShoutcastServer.port() + "/page.html", "Web page", "Not a station", "shoutcast"));
        // The file name is the screen's simple class name plus ".playlist", the same name that the
        // reopen reads.
        new Playlist.PlaylistLoader(playlist).save(context, "ShoutcastradioActivity.playlist");

        final ShoutcastradioActivity screen = open("Shoutcast Radio");
        assertEquals(PlaylistStatus.FRESH, Shoutcastradio_Service_PlaylistManager.getStatus(RuntimeEnvironment.getApplication()));
        assertEquals(4, stations(screen).getChildCount());
        stations(screen).getChildAt(3).performClick();
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("not a radio stream"));
        // The same error text also replaces the now_playing line.
        assertEquals(ShadowToast.getTextOfLatestToast(), text(screen, R.id.now_playing));
    }
}
