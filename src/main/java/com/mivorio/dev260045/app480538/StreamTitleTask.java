/*
 * Opens the stream with a request for ICY metadata, reads the station name header and, when the
 * server announces a metadata interval, skips that many audio bytes and reads the first metadata
 * block to pull the title out. The two values travel as a two-element array that onPostExecute
 * hands to the listener unless the task was cancelled.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the title a live stream carries in its ICY metadata (StreamTitle='…';) and its station
 * name header. Only the first argument, the stream's URL, is read.
 */
final class StreamTitleTask extends AsyncTask<String, Void, String[]> implements Cancelable {

    private static final int TIMEOUT_MILLIS = 10000;

    private StreamMetadataListener listener;

    StreamTitleTask(StreamMetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(String... params) {
        String title = null;
        String name = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Set before the header read below, which opens the connection; without it the server
            // interleaves no metadata blocks.
            connection.setRequestProperty("Icy-MetaData", "1");
            name = connection.getHeaderField("icy-name");
            // 0 when the header is missing, which skips the metadata read and leaves the title
            // null.
            int interval = connection.getHeaderFieldInt("icy-metaint", 0);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && interval > 0) {
                DataInputStream in = new DataInputStream(connection.getInputStream());
                in.skipBytes(interval);
                // The byte after the audio gives the block length in 16-byte units: 3 gives a
                // 48-byte block, 0 an empty block with no title.
                byte[] block = new byte[in.readUnsignedByte() * 16];
                in.readFully(block);
                String metadata = new String(block, "UTF-8");
                int start = metadata.indexOf("StreamTitle='");
                if (start != -1) {
                    int end = metadata.indexOf("';", start);
                    // 13 is the length of StreamTitle=' so "StreamTitle='Song';" gives Song; with
                    // no closing '; the rest of the block is taken.
                    title = metadata.substring(start + 13, end != -1 ? end : metadata.length());
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Title first and name second, the order onPostExecute reads them; either stays null when
        // not found or when an IOException came first.
        return new String[] {title, name};
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (!isCancelled() && listener != null) {
            listener.onLoadFinished(result[0], result[1]);
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
