package com.mivorio.dev260045.app480538;

/**
 * Why a playlist moves to its next track.
 */
enum AdvanceReason {
    /** the user asked for the next track */
    MANUAL,
    /** the track playing has ended */
    COMPLETED
}
