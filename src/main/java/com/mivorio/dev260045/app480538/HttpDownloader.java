package com.mivorio.dev260045.app480538;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

/**
 * The HTTP side of FileDownloader: the GET request, the content-type check and the copy of the
 * answer into a file.
 */
final class HttpDownloader {

    /** Progress is reported at most this often, and once more at the end. */
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    private HttpDownloader() {
    }

    /**
     * A GET request for the URL, not yet sent. The Accept and User-Agent headers are left out when
     * null.
     */
    static HttpURLConnection openConnection(String url, String accept, String userAgent,
            int connectTimeoutMillis, int readTimeoutMillis) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP URL: " + url);
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setRequestMethod("GET");
        http.setConnectTimeout(connectTimeoutMillis);
        http.setReadTimeout(readTimeoutMillis);
        if (accept != null) {
            http.setRequestProperty("Accept", accept);
        }
        if (userAgent != null) {
            http.setRequestProperty("User-Agent", userAgent);
        }
        return http;
    }

    /** True when the answer's content type, without its parameters, is one of the given types. */
    static boolean isUnacceptableContentType(HttpURLConnection connection, Collection<?> mimeTypes) {
        String type = connection.getContentType();
        if (type == null) {
            return false;
        }
        int semicolon = type.indexOf(';');
        type = (semicolon < 0 ? type : type.substring(0, semicolon)).trim();
        for (Object unacceptable : mimeTypes) {
            if (type.equalsIgnoreCase(String.valueOf(unacceptable))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the answer's body into the file; a status outside 2xx or a body shorter than its
     * length is an error. The body goes to a ".part" file beside it, renamed when complete, so an
     * error or a cancel leaves no file; a cancel returns without one.
     */
    static void download(HttpURLConnection connection, File to, DownloadListener listener) throws IOException {
        File part = new File(to.getPath() + ".part");
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + ": " + connection.getURL());
            }
            long total = connection.getContentLength();
            long bytes = 0;
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    long reportedAt = 0;
                    int count;
                    while (!listener.cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        bytes += count;
                        long now = SystemClock.elapsedRealtime();
                        if (now - reportedAt >= PROGRESS_INTERVAL_MILLIS) {
                            listener.onProgress(bytes, total);
                            reportedAt = now;
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (listener.cancelled) {
                return;
            }
            listener.onProgress(bytes, total);
            if (total >= 0 && bytes != total) {
                throw new IOException("Download ended after " + bytes + " of " + total + " bytes");
            }
            if (!part.renameTo(to)) {
                throw new IOException("Unable to write " + to);
            }
        } finally {
            part.delete();
            connection.disconnect();
        }
    }
}
