package com.mivorio.dev260045.app480538;

/**
 * The tags of a file: any of them may be null.
 */
final class TrackInfo {

    private static final TrackInfo EMPTY = new MediaMetadataBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    TrackInfo(MediaMetadataBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        duration = builder.duration;
        genre = builder.genre;
    }

    /**
     * The shared "no tags" instance; callers compare it by reference.
     */
    static TrackInfo empty() {
        return EMPTY;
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
}
