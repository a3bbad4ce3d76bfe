/*
 * Fetches a live stream's status page off the UI thread, parses it, and reports to an
 * ItemLoadListener on the UI thread. doInBackground derives the page's URL from the stream URL,
 * reads a bounded amount of it and parses it. On each failure it returns null and leaves a code in
 * errorCode. onPostExecute reads that code for onError, then still calls onLoaded with an empty
 * TrackMetadata. onCancelled clears the listener, so a cancelled task reports nothing.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's SHOUTcast v1 status page, /7.html on the stream's host and port, into a
 * {@link TrackMetadata}. Only the first argument, the stream's URL, is read.
 */
final class MetadataFetchTask extends AsyncTask<String, Void, TrackMetadata> implements Cancelable {

    private static final int TIMEOUT_MILLIS = 10000;
    private static final int MAX_PAGE_BYTES = 8192;

    private ItemLoadListener listener;
    private String streamUrl;
    private int errorCode;

    MetadataFetchTask(ItemLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected TrackMetadata doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            streamUrl = params[0];
            URL stream = new URL(streamUrl);
            connection = (HttpURLConnection) new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html").openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Many servers answer with the stream itself unless the client looks like a browser.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Error codes: -1 for a status other than 200, -2 for any IOException (malformed URL
            // included), -3 for a page parse rejects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorCode = -1;
                return null;
            }
            TrackMetadata info = parse(read(connection.getInputStream()));
            if (info == null) {
                errorCode = -3;
            }
            return info;
        } catch (IOException ex) {
            errorCode = -2;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count;
            // The limit is checked before each read, so up to one more buffer can land: from 8191
            // bytes, one more read can reach 9215.
            while (bytes.size() < MAX_PAGE_BYTES && (count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    /**
     * The page's one line, current,status,peak,max,unique,bitrate,song, inside its tags; the song
     * may itself hold commas. Null when the page is not of that form.
     */
    static TrackMetadata parse(String page) {
        // The split limit of 7 keeps commas inside the song: <body>12,1,40,100,9,128,Artist -
        // Song, Live</body> yields six numbers and the song "Artist - Song, Live". The song field
        // is not trimmed.
        String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
        if (fields.length != 7) {
            return null;
        }
        try {
            return new TrackMetadata(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(TrackMetadata result) {
        // The listener is null once onCancelled has run.
        if (isCancelled() || listener == null) {
            return;
        }
        if (result == null) {
            listener.onError(streamUrl, errorCode);
            // On failure the listener gets both onError and onLoaded, the latter with an empty
            // result.
            result = TrackMetadata.empty();
        }
        listener.onLoaded(result);
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
