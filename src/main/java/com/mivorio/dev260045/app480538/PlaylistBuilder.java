package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from a station's four track arrays. On the playlist manager's worker thread
 * it also expands each remote playlist entry (.pls, .m3u) into the streams it lists; that work
 * can be cancelled between entries.
 */
final class PlaylistBuilder {

    private static final int TIMEOUT_MILLIS = 15000;

    private String id = "";
    private String name = "";
    private String description = "";
    private String owner = "";
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();
    private volatile TaskState state = TaskState.PENDING;

    PlaylistBuilder(Context context) {
    }

    PlaylistBuilder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A live stream entry whose file is a remote playlist, which expansion replaces with the
     * streams it lists.
     */
    static boolean isRemotePlaylist(String file, DeliveryMode type) {
        String path = file.toLowerCase();
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        return type.isLiveStream() && path.contains("://")
                && (path.endsWith(".pls") || path.endsWith(".m3u"));
    }

    /**
     * The id, which is also the asset folder of the packaged files.
     */
    PlaylistBuilder setId(String id) {
        this.id = id;
        return this;
    }

    PlaylistBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The class name of the screen that made the playlist.
     */
    PlaylistBuilder setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    PlaylistBuilder setExpandMode(ExpandMode mode) {
        return this;
    }

    PlaylistBuilder setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
        return this;
    }

    PlaylistBuilder setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        return this;
    }

    PlaylistBuilder setTracks(List<AudioItem> items) {
        tracks.addAll(items);
        return this;
    }

    /**
     * Adds the tracks of the four arrays as they stand, without expanding anything; for the UI
     * thread.
     */
    PlaylistBuilder addTracks(Context context, int filesResId, int titlesResId, int descriptionsResId, int typesResId) {
        Resources resources = context.getResources();
        String[] files = resources.getStringArray(filesResId);
        String[] titles = resources.getStringArray(titlesResId);
        String[] descriptions = resources.getStringArray(descriptionsResId);
        String[] types = resources.getStringArray(typesResId);
        for (int i = 0; i < files.length; i++) {
            tracks.add(item(files[i], titles[i], descriptions[i], DeliveryMode.valueOf(types[i])));
        }
        return this;
    }

    /**
     * Adds the tracks of the four arrays, expanding each remote playlist into its streams. A fetch
     * that fails makes build() return null; cancel() stops before the next entry.
     */
    PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        if (state == TaskState.PENDING) {
            state = TaskState.RUNNING;
        }
        for (int i = 0; i < files.length && state == TaskState.RUNNING; i++) {
            DeliveryMode type = DeliveryMode.valueOf(types[i]);
            if (!isRemotePlaylist(files[i], type)) {
                tracks.add(item(files[i], titles[i], descriptions[i], type));
                continue;
            }
            try {
                for (String[] entry : fetchEntries(files[i])) {
                    String title = entry[1] != null ? entry[1] : titles[i];
                    tracks.add(item(entry[0], title, descriptions[i], type));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                if (state == TaskState.RUNNING) {
                    state = TaskState.FAILED;
                }
            }
        }
        return this;
    }

    /**
     * Reads a .pls or .m3u playlist into its entries, each a {url, title or null}.
     */
    private static List<String[]> fetchEntries(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        List<String[]> entries = new ArrayList<String[]>();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            List<String> titles = new ArrayList<String>();
            String title = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    title = comma != -1 ? line.substring(comma + 1).trim() : null;
                } else if (line.regionMatches(true, 0, "File", 0, 4) && equals != -1) {
                    entries.add(new String[] {line.substring(equals + 1).trim(), null});
                    titles.add(line.substring(4, equals));
                } else if (line.regionMatches(true, 0, "Title", 0, 5) && equals != -1) {
                    int index = titles.indexOf(line.substring(5, equals));
                    if (index != -1) {
                        entries.get(index)[1] = line.substring(equals + 1).trim();
                    }
                } else if (!line.startsWith("#") && line.contains("://")) {
                    entries.add(new String[] {line, title});
                    title = null;
                }
            }
            reader.close();
        } finally {
            connection.disconnect();
        }
        if (entries.isEmpty()) {
            throw new IOException(url + " lists no stream");
        }
        return entries;
    }

    private AudioItem item(String file, String title, String description, DeliveryMode type) {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.id = file;
        builder.uri = file;
        builder.title = title;
        builder.description = description;
        builder.trackType = type;
        builder.sourceType = file.contains("://") ? AudioSourceType.URI : AudioSourceType.ASSET;
        return builder.build();
    }

    /**
     * The playlist, or null when an expansion failed or was cancelled.
     */
    Playlist build() {
        if (state == TaskState.FAILED || state == TaskState.CANCELLED) {
            return null;
        }
        state = TaskState.FINISHED;
        Playlist playlist = new Playlist(id, name, description, owner, tracks);
        playlist.setPlaylistMode(playlistMode);
        playlist.setRepeatMode(repeatMode);
        return playlist;
    }

    void cancel() {
        state = TaskState.CANCELLED;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
