/*
 * Builds three int tables that turn enum ordinals into case numbers counting up from 1: one for
 * PlaylistStatus (held in the field named StorageError), one for PlaybackState and one for
 * RepeatMode. Each table is sized by its enum's values().length, so any constant not assigned
 * below reads 0. The static block fills all three once, when the class is first loaded.
 */
package com.mivorio.dev260045.app480538;

// Ordinal lookup tables used by switch statements over these enums.
final class EnumSwitchMaps {
    /**
     * Created at its declaration, before the static block runs, and indexed by PlaylistStatus
     * ordinals: ERROR_SAVING, ERROR_LOADING and ERROR_EXPANDING get 1, 2 and 3.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app480538$StorageError = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode;

    static {
        // Each assignment has its own try, so a constant missing at run time throws
        // NoSuchFieldError for that entry alone. Its slot stays 0 and the other entries are still
        // filled.
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$StorageError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$StorageError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$StorageError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Created only after the first table is filled. Any PlaybackState constant other than
        // Preparing, Stopped, Playing and Paused keeps 0.
        $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // RepeatMode gets the same treatment: only OFF, ONE_TRACK and ALL_TRACKS are set, as 1, 2
        // and 3.
        $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev260045$app480538$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
