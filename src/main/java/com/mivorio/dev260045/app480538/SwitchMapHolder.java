/*
 * Maps enum constants to fixed case numbers. Each array is indexed by ordinal(), holds 1, 2, 3 for
 * the listed constants and 0 for any other. A switch can then branch on numbers that stay the same
 * even if the enum is reordered.
 */
package com.mivorio.dev260045.app480538;

final class SwitchMapHolder {
    /**
     * Sized by values().length, so every ordinal of the enum is a valid index.
     */
    static final int[] playlistErrorMap = new int[PlaylistStatus.values().length];
    static final int[] playbackStateMap;
    static final int[] repeatModeMap;

    static {
        try {
            // Each write is guarded on its own. A NoSuchFieldError for one absent constant leaves
            // only that entry at 0 while the others are still filled.
            playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            // For example, if Paused has ordinal 2, then playbackStateMap[2] is 4, and an unlisted
            // state reads 0.
            playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            /* nothing */
        }
    }
}
