/*
 * Pairs each MediaPlayer call with a tracked flag and the PlayerState values in which the call is
 * legal, so a caller can test an action against the current state before making the call.
 * isAllowedIn is a plain set lookup. NONE alone is untracked.
 */
package com.mivorio.dev260045.app480538;

import static com.mivorio.dev260045.app480538.PlayerState.ERROR;
import static com.mivorio.dev260045.app480538.PlayerState.IDLE;
import static com.mivorio.dev260045.app480538.PlayerState.INITIALIZED;
import static com.mivorio.dev260045.app480538.PlayerState.PAUSED;
import static com.mivorio.dev260045.app480538.PlayerState.PLAYBACK_COMPLETED;
import static com.mivorio.dev260045.app480538.PlayerState.PREPARED;
import static com.mivorio.dev260045.app480538.PlayerState.RELEASED;
import static com.mivorio.dev260045.app480538.PlayerState.RELEASING;
import static com.mivorio.dev260045.app480538.PlayerState.STARTED;
import static com.mivorio.dev260045.app480538.PlayerState.STOPPED;

import java.util.EnumSet;

/**
 * The calls {@link MediaPlayerWrapper} makes on its player, each with the player states that
 * allow it, after the MediaPlayer state diagram.
 */
public enum PlayerAction {
    NONE(false, EnumSet.allOf(PlayerState.class)),
    SET_VOLUME(true, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    SET_LOOPING(true, EnumSet.of(IDLE, INITIALIZED, STOPPED, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    SEEK_TO(true, EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    /**
     * Only from IDLE, so a STOPPED or completed player must be reset before it gets a new source.
     */
    SET_DATA_SOURCE(true, EnumSet.of(IDLE)),
    /**
     * complementOf excludes just these three states, so any state added to PlayerState is allowed
     * here by default.
     */
    IS_PLAYING(true, EnumSet.complementOf(EnumSet.of(ERROR, RELEASING, RELEASED))),
    GET_CURRENT_POSITION(true, EnumSet.complementOf(EnumSet.of(ERROR, RELEASING, RELEASED))),
    PAUSE(true, EnumSet.of(STARTED, PAUSED, PLAYBACK_COMPLETED)),
    /**
     * Apart from NONE, RESET and RELEASE are the only actions whose sets include ERROR.
     */
    RESET(true, EnumSet.allOf(PlayerState.class)),
    RELEASE(true, EnumSet.allOf(PlayerState.class)),
    /**
     * Not from PREPARED: preparing twice in a row is refused.
     */
    PREPARE_ASYNC(true, EnumSet.of(INITIALIZED, STOPPED)),
    START(true, EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
    STOP(true, EnumSet.of(PREPARED, STARTED, STOPPED, PAUSED, PLAYBACK_COMPLETED)),
    GET_DURATION(true, EnumSet.of(PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED));

    private final boolean tracked;
    /**
     * The set passed in is kept as given; nothing here changes it after construction.
     */
    private final EnumSet<PlayerState> allowedStates;

    PlayerAction(boolean tracked, EnumSet<PlayerState> allowedStates) {
        this.tracked = tracked;
        this.allowedStates = allowedStates;
    }

    /**
     * Whether the wrapper records this action as its pending action.
     */
    public boolean isTracked() {
        return tracked;
    }

    public boolean isAllowedIn(PlayerState state) {
        return allowedStates.contains(state);
    }
}
