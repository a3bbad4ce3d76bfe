/*
 * Holds six tag strings: each setter stores its value and returns the same builder so calls chain,
 * and build passes the builder itself to the TrackInfo constructor.
 */
package com.mivorio.dev260045.app480538;

/**
 * Collects the tags a MediaMetadataRetriever read into a {@link TrackInfo}.
 */
final class MediaMetadataBuilder {

    /**
     * Each field stays null until its setter runs, and setters check nothing, so null or empty
     * tags pass through unchanged.
     */
    String title;
    String artist;
    String album;
    String year;
    String duration;
    String genre;

    MediaMetadataBuilder title(String title) {
        this.title = title;
        return this;
    }

    MediaMetadataBuilder artist(String artist) {
        this.artist = artist;
        return this;
    }

    MediaMetadataBuilder album(String album) {
        this.album = album;
        return this;
    }

    MediaMetadataBuilder year(String year) {
        this.year = year;
        return this;
    }

    MediaMetadataBuilder duration(String duration) {
        this.duration = duration;
        return this;
    }

    MediaMetadataBuilder genre(String genre) {
        this.genre = genre;
        return this;
    }

    TrackInfo build() {
        return new TrackInfo(this);
    }
}
