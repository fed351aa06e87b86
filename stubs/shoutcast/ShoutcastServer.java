/*
 * Stand-in for the Shoutcast radio servers that the app's stations are on. It is not part of
 * the app: it runs on this machine so that the app, its tests and its start command have real
 * stations to play. Each station n serves
 *   /station/n/listen.pls    its playlist (.pls), naming its stream
 *   /station/n/listen.m3u    the same as an .m3u playlist
 *   /station/n/stream        its stream: audio bytes with its genre (icy-genre), and ICY metadata
 *                            (StreamTitle) when asked
 *   /station/n/currentsong   the song it is sending now, as "Artist - Title", then " - Album - Year"
 *                            where the station names them
 * and /page.html is a plain web page, /audio/clip.mp3 a small audio file. The song changes every
 * SONG_MILLIS. The port is the system property radio.port, which the build also writes into the
 * station URLs of the app's resources.
 */
package shoutcast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class ShoutcastServer {

    public static final long SONG_MILLIS = 20000;
    static final int METAINT = 8192;
    /** How many metadata intervals one stream connection sends before it ends. */
    static final int STREAM_BLOCKS = 64;
    static final String[][] SONGS = {
        {"The Beatles - Help!", "Queen - Under Pressure", "ABBA - Waterloo"},
        {"Miles Davis - So What - Kind of Blue - 1959", "Nina Simone - Feeling Good - I Put a Spell on You - 1965",
            "Dave Brubeck - Take Five - Time Out - 1959"},
        {"Radio News - Headlines", "Radio News - Weather", "Radio News - Sport"},
    };
    static final String[] GENRES = {"Pop", "Jazz", "News"};

    private static HttpServer server;

    public static int port() {
        return Integer.getInteger("radio.port", 18765);
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", ShoutcastServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            final Thread thread = new Thread(r, "shoutcast-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static String currentSong(int station) {
        final String[] songs = SONGS[(station - 1) % SONGS.length];
        return songs[(int) ((System.currentTimeMillis() / SONG_MILLIS) % songs.length)];
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final String[] path = exchange.getRequestURI().getPath().split("/");
        final String base = "http://127.0.0.1:" + port();
        try {
            if (path.length == 4 && path[1].equals("station")) {
                final int station = Integer.parseInt(path[2]);
                final String stream = base + "/station/" + station + "/stream";
                switch (path[3]) {
                    case "listen.pls":
                        send(exchange, "audio/x-scpls", "[playlist]\nNumberOfEntries=1\nFile1=" + stream
                                + "\nTitle1=Station " + station + "\nLength1=-1\nVersion=2\n");
                        return;
                    case "listen.m3u":
                        send(exchange, "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,Station " + station + "\n" + stream + "\n");
                        return;
                    case "currentsong":
                        send(exchange, "text/plain", currentSong(station));
                        return;
                    case "stream":
                        stream(exchange, station);
                        return;
                    default:
                }
            } else if (exchange.getRequestURI().getPath().equals("/page.html")) {
                send(exchange, "text/html", "<html><head><title>Radio</title></head><body>Not a stream</body></html>");
                return;
            } else if (exchange.getRequestURI().getPath().equals("/audio/clip.mp3")) {
                final byte[] clip = new byte[48000];
                for (int i = 0; i < clip.length; i++) clip[i] = (byte) (i * 7);
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, clip.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(clip);
                }
                return;
            }
        } catch (NumberFormatException e) {
            // falls through to 404
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Audio in blocks of METAINT bytes, each followed by a metadata block when the client asked. */
    private static void stream(HttpExchange exchange, int station) throws IOException {
        final boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-name", "Station " + station);
        exchange.getResponseHeaders().set("icy-br", "128");
        exchange.getResponseHeaders().set("icy-genre", GENRES[(station - 1) % GENRES.length]);
        if (metadata) exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        exchange.sendResponseHeaders(200, 0);
        final byte[] audio = new byte[METAINT];
        try (OutputStream out = exchange.getResponseBody()) {
            // Ends after 64 blocks, 524288 audio bytes; a live Shoutcast stream keeps sending
            // until the listener hangs up.
            for (int block = 0; block < STREAM_BLOCKS; block++) {
                out.write(audio);
                if (metadata) {
                    final byte[] text = ("StreamTitle='" + currentSong(station) + "';").getBytes(StandardCharsets.UTF_8);
                    final int length = (text.length + 15) / 16;
                    final byte[] meta = new byte[1 + length * 16];
                    meta[0] = (byte) length;
                    System.arraycopy(text, 0, meta, 1, text.length);
                    out.write(meta);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client hung up
        }
    }
}
