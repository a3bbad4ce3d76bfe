package com.mivorio.dev260045.app480538;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache map behind AudioCacheService: one entry per track URL. AudioCacheSaver writes it to a
 * file as JSON and AudioCacheLoader reads it back. The sync tasks read it on their own threads
 * while the main thread writes, so every access holds the map's lock; the state listener is told
 * outside it.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {

    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

    /** A map with nothing in it, for a service that has none yet. */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * The cache folder inside external storage: the app's own folder there, the one that
     * Context.getExternalCacheDir() names, which needs no storage permission from API 19 on.
     */
    private static final String FOLDER = "Android/data/com.mivorio.dev260045.app480538/cache";

    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private volatile CacheStateListener listener;

    AudioCacheMap() {
    }

    AudioCacheMap(Parcel in, byte unused) {
        for (int i = in.readInt(); i > 0; i--) {
            String key = in.readString();
            CacheItem item = new CacheItem();
            item.fileName = in.readString();
            item.state = CacheState.valueOf(in.readString());
            item.progress = in.readInt();
            item.flagged = in.readInt() != 0;
            items.put(key, item);
        }
    }

    /** Reads a map written by toJson. */
    static AudioCacheMap fromJson(String text) throws JSONException {
        AudioCacheMap map = new AudioCacheMap();
        JSONArray entries = new JSONObject(text).getJSONArray("items");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            CacheItem item = new CacheItem();
            item.fileName = entry.getString("fileName");
            item.state = CacheState.valueOf(entry.getString("state"));
            item.progress = entry.getInt("progress");
            item.flagged = entry.getBoolean("flagged");
            map.items.put(entry.getString("uri"), item);
        }
        return map;
    }

    synchronized String toJson() throws JSONException {
        JSONArray entries = new JSONArray();
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            entries.put(new JSONObject()
                    .put("uri", entry.getKey())
                    .put("fileName", item.fileName)
                    .put("state", item.state.name())
                    .put("progress", item.progress)
                    .put("flagged", item.flagged));
        }
        return new JSONObject().put("items", entries).toString();
    }

    /** One listener at a time; null detaches it. */
    @Override
    public void addStateListener(CacheStateListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        return item != null ? new CacheItem(item) : CacheItem.empty();
    }

    /** The cache folder; the files of the entries lie in it. */
    @Override
    public String getCurrentState() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER).getPath();
    }

    /** The resume position; a key without an entry is left out. */
    @Override
    public synchronized void setProgress(String key, int progress) {
        CacheItem item = items.get(key);
        if (item != null) {
            item.progress = progress;
        }
    }

    @Override
    public void setStateWithProgress(String key, int progress, CacheState state) {
        synchronized (this) {
            CacheItem item = entry(key);
            item.progress = progress;
            item.state = state;
        }
        stateChanged(key, state);
    }

    /** Makes the entry when the key has none. */
    @Override
    public void setState(String key, CacheState state) {
        synchronized (this) {
            entry(key).state = state;
        }
        stateChanged(key, state);
    }

    /** Takes the file's name in the cache folder; getPathFor puts the folder before it. */
    @Override
    public synchronized void setPath(String key, String path) {
        CacheItem item = items.get(key);
        if (item != null) {
            item.fileName = path;
        }
    }

    @Override
    public synchronized void setFlag(String key, boolean flag) {
        CacheItem item = items.get(key);
        if (item != null) {
            item.flagged = flag;
        }
    }

    /** True when the map holds an entry for the key. */
    @Override
    public synchronized boolean isCached(String key) {
        return items.containsKey(key);
    }

    /** The entry's flag: true while a downloaded file is recorded for it. */
    @Override
    public synchronized boolean isDeleted(String key) {
        CacheItem item = items.get(key);
        return item != null && item.flagged;
    }

    @Override
    public synchronized CacheState getStateFor(String key) {
        CacheItem item = items.get(key);
        return item != null ? item.state : CacheState.NONE;
    }

    /** The entry's file in the cache folder, or "" when it has no file name. */
    @Override
    public synchronized String getPathFor(String key) {
        CacheItem item = items.get(key);
        if (item == null || item.fileName.length() == 0) {
            return "";
        }
        return new File(getCurrentState(), item.fileName).getPath();
    }

    /** The key is the track's URL; "" when the map has no entry for it. */
    @Override
    public synchronized String getUrlFor(String key) {
        return items.containsKey(key) ? key : "";
    }

    /**
     * The file name for a URL: the name the URL suggests, made safe for the file system, after a
     * hash of the whole URL, since stations name their files alike.
     */
    @Override
    public String getTitleFor(String key) {
        String name = URLUtil.guessFileName(key, null, null).replaceAll("[^A-Za-z0-9._-]", "_");
        return Integer.toHexString(key.hashCode()) + "_" + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel out, int flags) {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeString(entry.getKey());
            out.writeString(item.fileName);
            out.writeString(item.state.name());
            out.writeInt(item.progress);
            out.writeInt(item.flagged ? 1 : 0);
        }
    }

    private CacheItem entry(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    private void stateChanged(String key, CacheState state) {
        CacheStateListener current = listener;
        if (current != null) {
            current.onStateChanged(key, state);
        }
    }
}
