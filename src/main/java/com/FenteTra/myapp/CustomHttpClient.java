/*
 * Two blocking HTTP lookups share open(), which sets 10-second timeouts and rejects any non-2xx
 * status. getStreamInfo reports to its listener instead of throwing; for a playlist it takes the
 * first stream URL and calls itself on that URL. getTrackInfo asks for interleaved ICY metadata,
 * skips the first audio block and parses the metadata block after it.
 */
package com.FenteTra.myapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Resolves a station's URL to its stream, and reads the song a stream is sending from its ICY
 * metadata. Both block, so they run off the main thread.
 */
class CustomHttpClient {

    /** The connection failed. */
    static final int ERROR_CONNECTION = -1;
    /** The URL answered with neither a playlist nor audio, such as a web page. */
    static final int ERROR_NOT_A_STREAM = -3;

    private static final int TIMEOUT_MILLIS = 10000;
    private static final int MAX_PLAYLIST_BYTES = 65536;

    /** Hears what getStreamInfo found: the stream, or an error message with its code. */
    interface StreamListener {

        void onStreamInfo(StreamInfo streamInfo);

        void onError(String message, int code);
    }

    /**
     * A .pls or .m3u playlist gives the first stream URL in it; audio is the stream itself.
     */
    void getStreamInfo(String url, StreamListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, false);
            final String type = contentType(connection);
            final String path = new URL(url).getPath().toLowerCase();
            // Checked before the audio test because playlist types such as audio/x-mpegurl also
            // start with "audio/". A .pls or .m3u path counts even when the server sends a generic
            // type.
            if (type.contains("scpls") || type.contains("mpegurl") || path.endsWith(".pls") || path.endsWith(".m3u")) {
                final String stream = streamInPlaylist(read(connection.getInputStream(), MAX_PLAYLIST_BYTES));
                // Disconnected and nulled before following the stream, so the finally block does
                // not disconnect it twice and only one connection is open during the nested call.
                connection.disconnect();
                connection = null;
                if (stream == null) {
                    listener.onError("No stream in the playlist at " + url, ERROR_NOT_A_STREAM);
                } else {
                    getStreamInfo(stream, listener);
                }
            } else if (type.startsWith("audio/") || connection.getHeaderField("icy-name") != null) {
                listener.onStreamInfo(new StreamInfo(url));
            } else {
                listener.onError(url + " is not a radio stream (" + type + ")", ERROR_NOT_A_STREAM);
            }
        } catch (IOException e) {
            listener.onError("Cannot connect to " + url + ": " + e.getMessage(), ERROR_CONNECTION);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The song that the stream at streamUrl is sending now, from its StreamTitle metadata and icy-genre header. */
    TrackInfo getTrackInfo(String streamUrl) throws IOException {
        final HttpURLConnection connection = open(streamUrl, true);
        try {
            // Gives the count of audio bytes before each metadata block. Without the header,
            // parseInt(null) throws NumberFormatException, which is reported below as a stream
            // that sends no metadata.
            final int metaint = Integer.parseInt(connection.getHeaderField("icy-metaint"));
            final InputStream in = connection.getInputStream();
            skip(in, metaint);
            // The byte after the audio block gives the metadata length in 16-byte units: 3 means
            // 48 bytes. End of stream gives -1, hence -16.
            final int length = in.read() * 16;
            if (length < 0) throw new IOException("The stream ended before its metadata");
            final String metadata = read(in, length).trim();
            final String title = metadataValue(metadata, "StreamTitle");
            if (title == null) throw new IOException("No StreamTitle in " + metadata);
            // The title splits into at most four " - " parts. "Artist - Song" passes "Artist" and
            // "Song" as the first two arguments, while a title with no separator passes "" first
            // and the whole title second. Missing parts, genre or StreamUrl become "".
            final String[] parts = title.split(" - ", 4);
            final String url = metadataValue(metadata, "StreamUrl");
            final String genre = connection.getHeaderField("icy-genre");
            return new TrackInfo(parts.length > 1 ? parts[0] : "", parts.length > 1 ? parts[1] : parts[0],
                    parts.length > 2 ? parts[2] : "", parts.length > 3 ? parts[3] : "", genre == null ? "" : genre,
                    url == null ? "" : url);
        } catch (NumberFormatException e) {
            throw new IOException("The stream at " + streamUrl + " sends no metadata", e);
        } finally {
            connection.disconnect();
        }
    }

    /** The value of Key='value'; in ICY metadata, or null. */
    private static String metadataValue(String metadata, String key) {
        final int start = metadata.indexOf(key + "='");
        if (start < 0) return null;
        // The value ends at the next "';" after the key, or at the end of the text. For example,
        // StreamTitle='A - B';StreamUrl=''; gives "A - B".
        final int end = metadata.indexOf("';", start);
        return metadata.substring(start + key.length() + 2, end < 0 ? metadata.length() : end);
    }

    private static HttpURLConnection open(String url, boolean metadata) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        if (metadata) connection.setRequestProperty("Icy-MetaData", "1");
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return connection;
    }

    private static String contentType(HttpURLConnection connection) {
        final String type = connection.getContentType();
        return type == null ? "" : type.toLowerCase();
    }

    /** The first http(s) URL of a .pls (FileN=) or .m3u playlist, or null. */
    static String streamInPlaylist(String playlist) {
        for (String line : playlist.split("\\r?\\n")) {
            String value = line.trim();
            if (value.toLowerCase().startsWith("file") && value.indexOf('=') > 0) {
                value = value.substring(value.indexOf('=') + 1).trim();
            }
            if (value.startsWith("http://") || value.startsWith("https://")) return value;
        }
        return null;
    }

    private static String read(InputStream in, int max) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int n;
        // Stops at max bytes or at end of stream, whichever comes first, and decodes what was read
        // as UTF-8.
        while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void skip(InputStream in, int count) throws IOException {
        final byte[] buffer = new byte[4096];
        while (count > 0) {
            final int n = in.read(buffer, 0, Math.min(buffer.length, count));
            if (n < 0) throw new IOException("The stream ended before its metadata");
            count -= n;
        }
    }
}
