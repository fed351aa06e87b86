/*
 * Downloads run one at a time on the IntentService worker thread, while onStartCommand runs on the
 * main thread for every intent. Cancellation passes between the two through the static
 * synchronized set of URIs, which the download loop checks after each read. Once the response is
 * accepted, each request gets a DOWNLOADING broadcast, a PROGRESS broadcast per chunk, and then
 * one of DOWNLOADED, CANCELLED or ERROR.
 */
package com.FenteTra.myapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads FROM_URI to TO_PATH, one intent at a time, and reports by local broadcasts:
 * DOWNLOADING, PROGRESS (PROGRESS_BYTES of TOTAL_BYTES), DOWNLOADED, CANCELLED and ERROR (with
 * ERROR_MESSAGE), each carrying the request's extras. An answer of one of the UNACCEPTABLE_MIME_TYPES
 * is an error. ACTION_CANCEL, handled on the main thread, stops the download of its FROM_URI.
 */
public class FileDownloader extends IntentService {

    static final String ACTION_CANCEL = "com.FenteTra.myapp.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "com.FenteTra.myapp.FileDownloader.broadcast.";
    private static final String EXTRA = "com.FenteTra.myapp.extra.";

    /** The URIs whose downloads were cancelled, kept across instances until their download ends. */
    private static final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Recorded here rather than in onHandleIntent because the worker is busy with the
            // download being cancelled. The cancel intent is still queued to onHandleIntent, which
            // ignores it.
            cancelled.add(intent.getStringExtra(EXTRA + "FROM_URI"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) return;
        final String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        final File file = new File(intent.getStringExtra(EXTRA + "TO_PATH"));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            final String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null) connection.setRequestProperty("Accept", accept);
            if (connection.getResponseCode() / 100 != 2) throw new IOException("HTTP " + connection.getResponseCode());
            // Parameters are dropped before the check, so "audio/mpeg; charset=x" becomes
            // "audio/mpeg". A listed type must match exactly, case included.
            final String type = connection.getContentType() == null ? "" : connection.getContentType().split(";")[0].trim();
            final ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
            if (unacceptable != null && unacceptable.contains(type)) {
                throw new IOException(getString(R.string.unacceptable_type, fromUri, type));
            }
            // -1 when the server gives no length, and that -1 goes out as TOTAL_BYTES.
            final long total = connection.getContentLengthLong();
            broadcast(intent, "DOWNLOADING", null);
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after a read and before writing, so the chunk just read is
                    // discarded.
                    if (cancelled.contains(fromUri)) break;
                    out.write(buffer, 0, n);
                    done += n;
                    // Each chunk of up to 8192 bytes gets a copy of the request, so the final
                    // broadcasts, built from the request itself, carry no progress extras.
                    broadcast(new Intent(intent).putExtra(EXTRA + "PROGRESS_BYTES", done).putExtra(EXTRA + "TOTAL_BYTES", total),
                            "PROGRESS", null);
                }
            }
            // remove both tests for a cancel and clears it, so the URI can be downloaded again.
            // The partial file of a cancelled download is deleted.
            if (cancelled.remove(fromUri)) {
                file.delete();
                broadcast(intent, "CANCELLED", null);
            } else {
                broadcast(intent, "DOWNLOADED", null);
            }
        } catch (IOException e) {
            // Clears any cancel for this URI and removes the partial file, whichever step failed.
            cancelled.remove(fromUri);
            file.delete();
            broadcast(intent, "ERROR", e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void broadcast(Intent request, String event, String errorMessage) {
        // The copy keeps every extra of the request. Clearing the component makes it a plain
        // broadcast, matched by action and the default category.
        final Intent intent = new Intent(request).setComponent(null).setAction(BROADCAST + event).addCategory(Intent.CATEGORY_DEFAULT);
        if (errorMessage != null) intent.putExtra(EXTRA + "ERROR_MESSAGE", errorMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
