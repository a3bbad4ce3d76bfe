/*
 * Loads and saves one playlist with its playback settings. load reads the file into memory,
 * checking state for cancellation between chunks, then parses the JSON into a new Playlist and
 * sets timestamp. save records a new timestamp, builds the whole JSON text, then overwrites the
 * file. state moves from PENDING to RUNNING on either call, then to FINISHED or FAILED, or stays
 * CANCELLED; the is* methods read it. save works on the playlist given to the second constructor,
 * so the no-argument constructor is for load.
 */
package com.mivorio.dev260045.app480538;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a playlist as JSON in a file of the app's private files, with the time it was
 * written. A file that reads but holds no playlist leaves the task failed, not an exception.
 */
final class PlaylistStorage {

    /** When the file was written, in milliseconds since the epoch. */
    long timestamp;
    /** Set to CANCELLED from outside to stop a load. */
    volatile TaskState state = TaskState.PENDING;
    /**
     * Set by the constructor or by a load that finishes; a failed or cancelled load leaves it as
     * it was.
     */
    private Playlist playlist;

    PlaylistStorage() {
    }

    PlaylistStorage(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * An IOException from opening or reading the file propagates with state left RUNNING.
     */
    void load(Context context, String fileName) throws IOException {
        state = TaskState.RUNNING;
        InputStream in = context.openFileInput(fileName);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            // Once state is CANCELLED, reading stops at the next chunk check, and the chunk just
            // read is not kept.
            while ((count = in.read(buffer)) != -1 && state != TaskState.CANCELLED) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        // A cancelled load returns before parsing, so playlist and timestamp keep their earlier
        // values.
        if (state == TaskState.CANCELLED) {
            return;
        }
        try {
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            List<AudioItem> tracks = new ArrayList<AudioItem>();
            // Every key is required: getString, getInt and getJSONArray throw JSONException on a
            // missing key, so one absent field fails the whole load.
            JSONArray items = json.getJSONArray("tracks");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AudioItemBuilder builder = new AudioItemBuilder();
                builder.id = item.getString("id");
                builder.uri = item.getString("uri");
                builder.title = item.getString("title");
                builder.sourceType = AudioSourceType.valueOf(item.getString("sourceType"));
                builder.artist = item.getString("artist");
                builder.album = item.getString("album");
                builder.artworkUrl = item.getString("artworkUrl");
                builder.duration = item.getInt("duration");
                builder.year = item.getString("year");
                builder.description = item.getString("description");
                builder.trackType = DeliveryMode.valueOf(item.getString("trackType"));
                tracks.add(builder.build());
            }
            playlist = new Playlist(json.getString("id"), json.getString("name"), json.getString("description"),
                    json.getString("owner"), tracks);
            playlist.setPlaylistMode(PlaylistMode.valueOf(json.getString("playlistMode")));
            playlist.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
            playlist.setCurrentIndex(json.getInt("currentIndex"));
            timestamp = json.getLong("timestamp");
            state = TaskState.FINISHED;
        } catch (JSONException ex) {
            state = TaskState.FAILED;
        } catch (IllegalArgumentException ex) {
            state = TaskState.FAILED;
        }
    }

    void save(Context context, String fileName) throws IOException {
        state = TaskState.RUNNING;
        // The field is set before serializing so the stored timestamp equals it; it changes even
        // if the save then fails.
        timestamp = System.currentTimeMillis();
        String text;
        try {
            JSONArray items = new JSONArray();
            for (AudioItem item : playlist.getTracks()) {
                items.put(new JSONObject()
                        .put("id", item.id)
                        .put("uri", item.uri)
                        .put("title", item.title)
                        .put("sourceType", item.sourceType.name())
                        .put("artist", item.artist)
                        .put("album", item.album)
                        .put("artworkUrl", item.artworkUrl)
                        .put("duration", item.duration)
                        .put("year", item.year)
                        .put("description", item.description)
                        .put("trackType", item.trackType.name()));
            }
            text = new JSONObject()
                    .put("timestamp", timestamp)
                    .put("id", playlist.getId())
                    .put("name", playlist.getName())
                    .put("description", playlist.getDescription())
                    .put("owner", playlist.getOwner())
                    .put("playlistMode", playlist.getPlaylistMode().name())
                    .put("repeatMode", playlist.getRepeatMode().name())
                    .put("currentIndex", playlist.getCurrentIndex())
                    .put("tracks", items)
                    .toString();
        } catch (JSONException ex) {
            // The file has not been opened yet, so a serialization error leaves its old content
            // intact.
            state = TaskState.FAILED;
            throw new IOException(ex);
        }
        // The text is built in full first, because MODE_PRIVATE replaces the existing content as
        // soon as the file is opened.
        OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // If the write or close throws, this line is skipped and state stays RUNNING.
        state = TaskState.FINISHED;
    }

    /**
     * Returns null for an instance made without a playlist until a load finishes.
     */
    Playlist getPlaylist(Context context) {
        return playlist;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isFailed() {
        return state == TaskState.FAILED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
