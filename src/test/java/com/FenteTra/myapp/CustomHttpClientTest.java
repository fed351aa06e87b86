/*
 * Checks CustomHttpClient against ShoutcastServer on 127.0.0.1. resolve runs getStreamInfo and
 * flattens whatever the listener heard into one string, so each test compares a stream URL or an
 * error code prefix. playlistParsing calls streamInPlaylist directly on PLS, M3U and HTML text.
 * trackInfoComesFromTheStreamTitle reads a station's metadata through getTrackInfo.
 */
package com.FenteTra.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

import shoutcast.ShoutcastServer;

/**
 * The fetcher's parsing and error paths, against the stand-in Shoutcast server (in Robolectric's
 * sandbox, where the other tests run the server).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomHttpClientTest {

    private static final String BASE = "http://127.0.0.1:" + ShoutcastServer.port();

    /** What the fetcher told its listener, as the stream URL or "code:message". */
    private static String resolve(String url) {
        // The builder is read as soon as getStreamInfo returns, so resolve sees only what the
        // listener was told by then.
        final StringBuilder heard = new StringBuilder();
        new CustomHttpClient().getStreamInfo(url, new CustomHttpClient.StreamListener() {
            @Override
            public void onStreamInfo(StreamInfo info) {
                heard.append(info.url);
            }

            @Override
            public void onError(String message, int code) {
                // Errors come out as, for example, -3:message, which the tests match by prefix.
                heard.append(code).append(':').append(message);
            }
        });
        return heard.toString();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        ShoutcastServer.start();
    }

    @Test
    public void playlistsAndStreamsResolveToTheStream() {
        final String stream = BASE + "/station/2/stream";
        // Both playlist forms and the bare stream resolve to the same stream URL.
        assertEquals(stream, resolve(BASE + "/station/2/listen.pls"));
        assertEquals(stream, resolve(BASE + "/station/2/listen.m3u"));
        assertEquals(stream, resolve(BASE + "/station/2/stream"));
    }

    @Test
    public void pagesAndDeadServersAreErrors() throws IOException {
        // -3 for an HTML page; -1 for a missing path and for a refused connection.
        assertTrue(resolve(BASE + "/page.html").startsWith("-3:"));
        assertTrue(resolve(BASE + "/station/1/missing").startsWith("-1:"));
        final int closed;
        // A port just freed by closing the socket, so a connection to it is refused unless
        // something else has taken it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertTrue(resolve("http://127.0.0.1:" + closed + "/listen.pls").startsWith("-1:"));
    }

    @Test
    public void playlistParsing() {
        // From the PLS the File1 entry is returned, from the M3U the first line not starting with
        // #, and from HTML null.
        assertEquals("http://a/1", CustomHttpClient.streamInPlaylist("[playlist]\r\nNumberOfEntries=2\r\nFile1=http://a/1\r\nFile2=http://a/2\r\n"));
        assertEquals("https://b/x", CustomHttpClient.streamInPlaylist("#EXTM3U\n#EXTINF:-1,B\nhttps://b/x\n"));
        assertNull(CustomHttpClient.streamInPlaylist("<html><body>nothing</body></html>"));
    }

    @Test
    public void trackInfoComesFromTheStreamTitle() throws IOException {
        final TrackInfo info = new CustomHttpClient().getTrackInfo(BASE + "/station/1/stream");
        final String song = info.artist + " - " + info.title;
        // Any of the three songs is accepted, and the assertion message shows which one came.
        assertTrue(song, song.matches("The Beatles - Help!|Queen - Under Pressure|ABBA - Waterloo"));
        assertEquals("", info.album);
        // A page has no stream metadata, so getTrackInfo must throw IOException rather than
        // return.
        try {
            new CustomHttpClient().getTrackInfo(BASE + "/page.html");
            fail("a page has no metadata");
        } catch (IOException expected) {
            // expected
        }
    }
}
