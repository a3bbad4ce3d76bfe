/*
 * Reads title, artist, album, year, duration and genre from one path or URL on the AsyncTask
 * background thread, then hands the resulting TrackInfo to a MetadataListener. A caught failure or
 * an empty path yields TrackInfo.empty() instead, and cancelling the task drops the listener.
 */
package com.mivorio.dev260045.app480538;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import android.os.Build;

import java.util.HashMap;

/**
 * AsyncTask for extraction of {@link com.mivorio.dev260045.app480538.TrackInfo}
 */
public final class MetadataTask extends AsyncTask<String, Void, TrackInfo> implements Cancelable {

    /**
     * Cleared in onCancelled, so a cancelled task no longer holds its listener.
     */
    private MetadataListener listener;

    public MetadataTask(MetadataListener listener) {
        this.listener = listener;
    }

    private static TrackInfo extractMetadata(final String... data) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only the first argument is used; a null or empty one skips extraction.
        if (data[0] != null && data[0].length() > 0) {
            try {
                // API 14 and later use the overload that takes request headers, given here as an
                // empty map.
                if (Build.VERSION.SDK_INT >= 14) {
                    retriever.setDataSource(data[0], new HashMap<String, String>());
                } else {
                    retriever.setDataSource(data[0]);
                }
                // The artist falls back to the album artist when the artist key has no value.
                return new MediaMetadataBuilder()
                        .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                        .build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // This also runs after a successful build, so the retriever is released before the
                // result is returned.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return TrackInfo.empty();
    }

    @Override
    protected final TrackInfo doInBackground(final String... params) {
        return MetadataTask.extractMetadata(params);
    }

    @Override
    protected final void onPostExecute(final TrackInfo result) {
        // Runs on the UI thread, and delivers nothing once cancelled or when there is no listener.
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(result);
        }
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }
}
