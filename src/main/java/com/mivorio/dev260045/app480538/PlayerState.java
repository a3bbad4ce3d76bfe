package com.mivorio.dev260045.app480538;

/**
 * Enumeration of states for {@link MediaPlayerWrapper}
 */
public enum PlayerState {

    /**
     * IDLE is the initial state and the only one in which setDataSource succeeds.
     */
    IDLE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    STOPPED,
    PLAYBACK_COMPLETED,
    PAUSED,
    RELEASING,
    RELEASED
}
