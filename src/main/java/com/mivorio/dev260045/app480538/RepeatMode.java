package com.mivorio.dev260045.app480538;

/**
 * What happens at the end of a track or of the playlist.
 */
enum RepeatMode {
    /** the playlist ends after its last track */
    OFF,
    /** a track that ends starts again */
    ONE_TRACK,
    /** the playlist starts again after its last track */
    ALL_TRACKS
}
