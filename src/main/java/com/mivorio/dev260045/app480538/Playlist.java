package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of tracks with a cursor (the current track, -1 for none), the order in which
 * next and previous walk it, its repeat mode and the player state last copied from the service.
 */
public final class Playlist implements Parcelable {

    public static final Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();

    private final String id;
    private final String name;
    private final String description;
    private final String owner;
    private final List<AudioItem> tracks;
    private int currentIndex = -1;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaybackState playbackState = PlaybackState.Stopped;
    /** The walking order: the indexes in sequence, or shuffled while in SHUFFLE mode. */
    private List<Integer> order;

    Playlist(String id, String name, String description, String owner, List<AudioItem> tracks) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.tracks = new ArrayList<AudioItem>(tracks);
        this.order = sequence(this.tracks.size());
    }

    Playlist(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        owner = in.readString();
        tracks = new ArrayList<AudioItem>();
        in.readTypedList(tracks, AudioItem.CREATOR);
        currentIndex = in.readInt();
        playlistMode = PlaylistMode.valueOf(in.readString());
        repeatMode = RepeatMode.valueOf(in.readString());
        playbackState = PlaybackState.valueOf(in.readString());
        order = new ArrayList<Integer>();
        in.readList(order, Integer.class.getClassLoader());
    }

    /**
     * True when any track of the station's arrays is a remote playlist, which only the playlist
     * manager can expand. The arguments come in this order: types, then files.
     */
    static boolean isExpandable(Context context, int trackTypesResId, int trackFilesResId) {
        Resources resources = context.getResources();
        String[] types = resources.getStringArray(trackTypesResId);
        String[] files = resources.getStringArray(trackFilesResId);
        for (int i = 0; i < files.length && i < types.length; i++) {
            if (PlaylistBuilder.isRemotePlaylist(files[i], DeliveryMode.valueOf(types[i]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called before the playlist comparisons; there is nothing to prepare.
     */
    static void checkState() {
    }

    private static List<Integer> sequence(int size) {
        List<Integer> list = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            list.add(i);
        }
        return list;
    }

    String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    String getDescription() {
        return description;
    }

    String getOwner() {
        return owner;
    }

    /**
     * The asset folder of the playlist's packaged files: its id.
     */
    String getFolder() {
        return id;
    }

    List<AudioItem> getTracks() {
        return tracks;
    }

    int size() {
        return tracks.size();
    }

    AudioItem getItem(int index) {
        return isValidIndex(index) ? tracks.get(index) : null;
    }

    String getItemUri(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getUri() : null;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    boolean isCurrentIndex(int index) {
        return index != -1 && index == currentIndex;
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    int indexOf(AudioItem item) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isSameAs(item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    /**
     * SHUFFLE draws a new random order of the tracks; SEQUENTIAL restores their own order.
     */
    void setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
        order = sequence(tracks.size());
        if (mode == PlaylistMode.SHUFFLE) {
            Collections.shuffle(order);
        }
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    PlaybackState getPlaybackState() {
        return playbackState;
    }

    void setPlaybackState(PlaybackState state) {
        playbackState = state;
    }

    /**
     * Moves the cursor to the next track in the walking order. A track that ends is played again
     * under ONE_TRACK; past the last track the cursor goes back to the first under ALL_TRACKS and
     * to -1 (nothing left to play) otherwise.
     */
    void next(AdvanceReason reason) {
        if (reason != AdvanceReason.MANUAL && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return;
        }
        move(1);
    }

    /**
     * Moves the cursor to the previous track in the walking order. Before the first track it goes
     * to the last under ALL_TRACKS and stays on the first otherwise.
     */
    void previous() {
        move(-1);
    }

    private void move(int step) {
        int size = tracks.size();
        if (size == 0) {
            currentIndex = -1;
            return;
        }
        int position = order.indexOf(currentIndex);
        if (position == -1) {
            currentIndex = order.get(0);
            return;
        }
        position += step;
        if (position >= size) {
            currentIndex = repeatMode == RepeatMode.ALL_TRACKS ? order.get(0) : -1;
        } else if (position < 0) {
            currentIndex = order.get(repeatMode == RepeatMode.ALL_TRACKS ? size - 1 : 0);
        } else {
            currentIndex = order.get(position);
        }
    }

    /**
     * The same source: the same id and the same tracks in the same order. False for null.
     */
    boolean isSamePlaylist(Playlist other) {
        if (other == null || !id.equals(other.id) || tracks.size() != other.tracks.size()) {
            return false;
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (!tracks.get(i).isSameAs(other.tracks.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Another version of this same playlist: the same id with other tracks. A playlist with
     * another id belongs to another station and never counts. False for null.
     */
    boolean differsFrom(Playlist other) {
        return other != null && id.equals(other.id) && !isSamePlaylist(other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(description);
        out.writeString(owner);
        out.writeTypedList(tracks);
        out.writeInt(currentIndex);
        out.writeString(playlistMode.name());
        out.writeString(repeatMode.name());
        out.writeString(playbackState.name());
        out.writeList(order);
    }
}
