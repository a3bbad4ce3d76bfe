package com.mivorio.dev260045.app480538;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: a file packaged in the station's asset folder, a file at a URL or a
 * live stream.
 */
public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    final String id;
    final String uri;
    final String title;
    final AudioSourceType sourceType;
    final String artist;
    final String album;
    final String artworkUrl;
    final int duration;
    final String year;
    final String description;
    final DeliveryMode trackType;

    AudioItem(AudioItemBuilder builder, byte unused) {
        id = builder.id;
        uri = builder.uri;
        title = builder.title;
        sourceType = builder.sourceType;
        artist = builder.artist;
        album = builder.album;
        artworkUrl = builder.artworkUrl;
        duration = builder.duration;
        year = builder.year;
        description = builder.description;
        trackType = builder.trackType;
    }

    AudioItem(Parcel in, byte unused) {
        id = in.readString();
        uri = in.readString();
        title = in.readString();
        sourceType = AudioSourceType.valueOf(in.readString());
        artist = in.readString();
        album = in.readString();
        artworkUrl = in.readString();
        duration = in.readInt();
        year = in.readString();
        description = in.readString();
        trackType = DeliveryMode.valueOf(in.readString());
    }

    /**
     * The shared "no item" instance; callers compare it by reference.
     */
    static AudioItem empty() {
        return EMPTY;
    }

    /**
     * Null-safe: two nulls are the same, a null and an item are not.
     */
    static boolean isSame(AudioItem a, AudioItem b) {
        return a == null ? b == null : a.isSameAs(b);
    }

    /**
     * The same track: the same file, title and type.
     */
    boolean isSameAs(AudioItem other) {
        return other != null && uri.equals(other.uri) && title.equals(other.title)
                && trackType == other.trackType;
    }

    String getId() {
        return id;
    }

    /**
     * The file: an asset name inside the playlist's folder, or a URL.
     */
    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getDescription() {
        return description;
    }

    DeliveryMode getTrackType() {
        return trackType;
    }

    boolean isAsset() {
        return sourceType == AudioSourceType.ASSET;
    }

    /**
     * A remote file that is not a live stream, so it can be downloaded into the cache.
     */
    boolean isDownloadable() {
        return sourceType == AudioSourceType.URI && !trackType.isLiveStream();
    }

    /**
     * A URL is worth sharing; an asset name means nothing outside the app.
     */
    boolean shareIncludesUri() {
        return sourceType == AudioSourceType.URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(uri);
        out.writeString(title);
        out.writeString(sourceType.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(artworkUrl);
        out.writeInt(duration);
        out.writeString(year);
        out.writeString(description);
        out.writeString(trackType.name());
    }
}
