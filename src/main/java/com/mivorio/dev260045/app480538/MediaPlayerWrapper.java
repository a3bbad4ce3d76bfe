/*
 * Wraps one platform MediaPlayer and mirrors its lifecycle in a PlayerState. Most public playback
 * calls first record the attempted PlayerAction through setAction, then check it against the
 * current state with isActionAllowed. When the action is not allowed, they throw
 * IllegalStateException without reaching the platform player; getDuration returns 0 instead. Three
 * forwarder objects receive the platform's prepared, completion and error callbacks, update the
 * state, and then call the outer listener fields. For http, https and rtsp paths, the wrapper
 * keeps its own play clock, made of playStartTime plus positionOffset, which getPosition uses
 * while the player reports zero. reinitialize and release replace or drop the platform player,
 * releasing it on a separate thread while it is still preparing.
 */
package com.mivorio.dev260045.app480538;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Wrapper class for {@link android.media.MediaPlayer}
 */
public final class MediaPlayerWrapper {

    /**
     * Kind of the last source that was set; setDataSource fills this and dataSourcePath, and
     * reinitialize resets them to NONE and an empty path.
     */
    DataSourceType dataSourceType = DataSourceType.NONE;
    String dataSourcePath = "";

    /**
     * Forwarders are built once and registered again on each new MediaPlayer, so state tracking
     * carries on across reinitialize.
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener;
    private MediaPlayer.OnErrorListener internalErrorListener;
    //outer listeners
    MediaPlayer.OnPreparedListener preparedListener;
    /**
     * preparedListener, this one and errorListener are called by the forwarders only after the
     * state is updated, so each listener already sees the new state.
     */
    MediaPlayer.OnCompletionListener completionListener;

    /**
     * The seek, info, buffering and video-size listeners reach the platform player only in
     * reinitialize, and only when they are not null.
     */
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private PlayerListener playerListener;
    private PlayerEventListener playerEventListener;
    //media player
    MediaPlayer mediaPlayer;

    //state and actions tracked cases
    volatile PlayerState state;
    /**
     * Last tracked action; setAction replaces it only when isTracked is true, and reinitialize
     * sets it back to NONE.
     */
    volatile PlayerAction pendingAction;

    // this flag is true if media source is some kind of stream
    boolean isStreaming;
    // start point for tracing play position
    long playStartTime;
    // for stream case
    // use this position offset to fix stream position
    long positionOffset;
    PlayerHandle handle;

    /**
     * Starts in IDLE with no pending action; the forwarders exist before the player, so they are
     * registered as soon as the player is created.
     */
    MediaPlayerWrapper() {
        this.internalPreparedListener = new PreparedForwarder(this);
        this.internalCompletionListener = new CompletionForwarder(this);
        this.internalErrorListener = new ErrorForwarder(this);
        this.mediaPlayer = new MediaPlayer();
        this.state = PlayerState.IDLE;
        this.pendingAction = PlayerAction.NONE;

        // register listeners
        this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
        this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
        this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
    }

    private boolean isPreparing() {
        return this.state == PlayerState.PREPARING;
    }

    /**
     * While preparing, the old player is released on a PlayerReleaser thread; otherwise it is
     * released here, unless release has already left mediaPlayer null.
     */
    public final void reinitialize() {
        if (this.isPreparing()) {
            new Thread(new PlayerReleaser(mediaPlayer)).start();
        } else if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = new MediaPlayer();
        this.setState(PlayerState.IDLE);
        this.pendingAction = PlayerAction.NONE;
        if (playerListener != null) {
            PlayerListener listener = this.playerListener;
            PlayerAction action = PlayerAction.NONE;
        }
        // The new player has no source, so the recorded source is cleared to match the IDLE state.
        this.dataSourceType = DataSourceType.NONE;
        this.dataSourcePath = "";

        // register listeners
        this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
        this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
        this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
        if (this.bufferingUpdateListener != null) {
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
        }
        if (this.infoListener != null) {
            this.mediaPlayer.setOnInfoListener(this.infoListener);
        }
        if (this.seekCompleteListener != null) {
            this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteListener);
        }
        if (this.videoSizeChangedListener != null) {
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
        }
    }

    public final void setVolume(float leftVolume, float rightVolume) {
        // The action is recorded before the permission check, so a rejected call still updates
        // pendingAction when it is tracked; the other calls use the same order.
        this.setAction(PlayerAction.SET_VOLUME);
        if (this.isActionAllowed(PlayerAction.SET_VOLUME)) {
            this.mediaPlayer.setVolume(leftVolume, rightVolume);
        } else {
            throw new IllegalStateException();
        }
    }

    public final void seekTo(int msec) {
        this.setAction(PlayerAction.SEEK_TO);
        if (this.isActionAllowed(PlayerAction.SEEK_TO)) {
            this.mediaPlayer.seekTo(msec);
            if (this.isStreaming) {
                // if stream seek then update start time and position offset
                this.positionOffset = msec;
                // The stream clock restarts from the seek target. For example, seekTo(30000) while
                // STARTED sets positionOffset to 30000 and playStartTime to now; in any other
                // state the clock stays stopped at 0.
                this.playStartTime = (this.state == PlayerState.STARTED) ? System.currentTimeMillis() : 0L;
            }
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Untracked actions leave pendingAction unchanged.
     */
    final void setAction(PlayerAction playerAction) {
        if (playerAction.isTracked()) {
            this.pendingAction = playerAction;
        }
        if (playerListener != null) {
            PlayerListener listener = this.playerListener;
        }

    }

    /**
     * Assigns only when the state differs, so a repeated state is a no-op.
     */
    final void setState(PlayerState playerState) {
        if (playerState != this.state) {
            if (this.playerEventListener != null) {
                PlayerEventListener listener = this.playerEventListener;
            }

            this.state = playerState;
        }
    }

    public final void setDataSource(final String uri) throws IOException {
        this.setAction(PlayerAction.SET_DATA_SOURCE);
        // Accepted only in IDLE; in any other state, the state is left as it is and
        // IllegalStateException is thrown.
        if (this.state == PlayerState.IDLE) {
            try {
                this.mediaPlayer.setDataSource(uri);
                this.dataSourceType = DataSourceType.PATH_OR_URL;
                this.dataSourcePath = uri;
                // INITIALIZED must be set before isHttpSource runs, because that check returns
                // false outside active states and would treat every URL as local.
                this.setState(PlayerState.INITIALIZED);
                // check source type
                this.isStreaming = isHttpSource();
            } catch (IllegalArgumentException ex) {
                // Each failure moves the state to ERROR before rethrowing, so the failure shows in
                // the state as well as to the caller.
                this.setState(PlayerState.ERROR);
                throw ex;
            } catch (IllegalStateException ex) {
                this.setState(PlayerState.ERROR);
                throw ex;
            } catch (IOException ex) {
                this.setState(PlayerState.ERROR);
                throw ex;
            }
        } else {
            // state error
            throw new IllegalStateException();
        }
    }

    /**
     * A packaged file, as an asset's descriptor with its offset and length. This succeeds only in
     * IDLE; a failure moves to ERROR and rethrows.
     */
    public final void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        this.setAction(PlayerAction.SET_DATA_SOURCE);
        if (this.state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }
        try {
            this.mediaPlayer.setDataSource(fd, offset, length);
        } catch (IOException ex) {
            this.setState(PlayerState.ERROR);
            throw ex;
        } catch (RuntimeException ex) {
            this.setState(PlayerState.ERROR);
            throw ex;
        }
        // Fields change only after the platform call succeeds; a descriptor is never a stream, so
        // getPosition reads the player directly.
        this.dataSourceType = DataSourceType.FILE_DESCRIPTOR;
        this.dataSourcePath = "";
        this.isStreaming = false;
        this.setState(PlayerState.INITIALIZED);
    }

    /**
     * The prepared listener is called once the player is ready to start.
     */
    public final void prepareAsync() {
        this.setAction(PlayerAction.PREPARE_ASYNC);
        if (!this.isActionAllowed(PlayerAction.PREPARE_ASYNC)) {
            throw new IllegalStateException();
        }
        // PREPARING is set before the call, so the PREPARED set later by PreparedForwarder follows
        // it, and release or reinitialize see a preparing player.
        this.setState(PlayerState.PREPARING);
        this.mediaPlayer.prepareAsync();
    }

    /**
     * For streams the play clock starts here, which pause and getPosition rely on.
     */
    public final void start() {
        this.setAction(PlayerAction.START);
        if (!this.isActionAllowed(PlayerAction.START)) {
            throw new IllegalStateException();
        }
        this.mediaPlayer.start();
        // Only streams use the clock; playStartTime above 0 means the clock is running.
        if (this.isStreaming) {
            this.playStartTime = System.currentTimeMillis();
        }
        // STARTED is set only after the platform start returns, so a start that throws keeps the
        // previous state.
        this.setState(PlayerState.STARTED);
    }

    public final void stop() {
        this.setAction(PlayerAction.STOP);
        if (!this.isActionAllowed(PlayerAction.STOP)) {
            throw new IllegalStateException();
        }
        this.mediaPlayer.stop();
        this.setState(PlayerState.STOPPED);
    }

    public final int getDuration() {
        this.setAction(PlayerAction.GET_DURATION);
        // In states that are not allowed, this returns 0 instead of throwing.
        return this.isActionAllowed(PlayerAction.GET_DURATION) ? this.mediaPlayer.getDuration() : 0;
    }

    public final void setLooping(boolean looping) {
        this.setAction(PlayerAction.SET_LOOPING);
        if (this.isActionAllowed(PlayerAction.SET_LOOPING)) {
            this.mediaPlayer.setLooping(looping);
        } else {
            throw new IllegalStateException();
        }
    }

    public final boolean isInActiveState() {
        // isPlaying runs first and records IS_PLAYING through setAction, so this check can replace
        // pendingAction when that action is tracked.
        return this.isPlaying() || this.isPaused() || this.state == PlayerState.INITIALIZED || this.state == PlayerState.PREPARING || this.state == PlayerState.PREPARED || this.state == PlayerState.PLAYBACK_COMPLETED;
    }

    public final boolean isActionAllowed(PlayerAction playerAction) {
        return playerAction.isAllowedIn(this.state);
    }

    public final boolean isHttpSource() {
        // Only a PATH_OR_URL source in an active state can be a stream; a descriptor source or an
        // IDLE player gives false.
        if (!this.isInActiveState() || this.dataSourceType != DataSourceType.PATH_OR_URL || this.dataSourcePath == null) {
            return false;
        }
        if (this.dataSourcePath.length() > 4 && "http:".equalsIgnoreCase(this.dataSourcePath.substring(0, 5))) {
            return true;
        }
        if (this.dataSourcePath.length() > 5 && "https:".equalsIgnoreCase(this.dataSourcePath.substring(0, 6))) {
            return true;
        }

        return this.dataSourcePath.length() > 4 && "rtsp:".equalsIgnoreCase(this.dataSourcePath.substring(0, 5));
    }

    public final boolean isPlaying() {
        this.setAction(PlayerAction.IS_PLAYING);
        // The platform player is asked only in allowed states; otherwise the result is false.
        return this.isActionAllowed(PlayerAction.IS_PLAYING) && this.mediaPlayer.isPlaying();
    }

    public final boolean isPaused() {
        return this.state == PlayerState.PAUSED;
    }

    public final void pause() {
        this.setAction(PlayerAction.PAUSE);
        if (this.isActionAllowed(PlayerAction.PAUSE)) {
            this.mediaPlayer.pause();
            // A zero playStartTime means the clock is stopped, so a second pause adds nothing. For
            // example, starting at offset 0 and pausing 3000 ms later gives positionOffset 3000.
            if (this.isStreaming && this.playStartTime > 0L) {
                // if stream mode then update position offset
                this.positionOffset += System.currentTimeMillis() - this.playStartTime;
                // reset start point
                this.playStartTime = 0L;
            }
            this.setState(PlayerState.PAUSED);
        } else {
            throw new IllegalStateException();
        }
    }

    public final void reset() {
        this.setAction(PlayerAction.RESET);
        // There is no isActionAllowed check here; for streams only the clock is zeroed, and
        // isStreaming stays as it was.
        this.mediaPlayer.reset();
        if (this.isStreaming) {
            // reset start point
            this.playStartTime = 0L;
            this.positionOffset = 0L;
        }
        this.setState(PlayerState.IDLE);
    }

    public final synchronized void release() {
        // isPreparing must be read before RELEASING replaces the state; otherwise a preparing
        // player would be released on this thread.
        boolean preparing = this.isPreparing();
        this.setAction(PlayerAction.RELEASE);
        this.setState(PlayerState.RELEASING);
        if (preparing) {
            new Thread(new PlayerReleaser(mediaPlayer)).start();
        } else {
            this.mediaPlayer.release();
        }
        this.setState(PlayerState.RELEASED);
        // Only reinitialize, which accepts a null player, gives this wrapper a new player again.
        this.mediaPlayer = null;

    }

    public final int getPosition() {
        this.setAction(PlayerAction.GET_CURRENT_POSITION);
        int pos = 0;
        if (this.isActionAllowed(PlayerAction.GET_CURRENT_POSITION)) {
            if (this.isStreaming) {
                pos = this.mediaPlayer.getCurrentPosition();
                // The fallback needs a running clock or an offset. For example, after seekTo(5000)
                // while STARTED and 2000 ms of play, a zero from the player becomes 5000 + 2000 =
                // 7000.
                if (pos == 0) {
                    if (this.positionOffset > 0L || this.playStartTime > 0L) {
                        // if position equals 0 then use the tracked position
                        pos = (int) (this.positionOffset + (this.playStartTime > 0L ? (System.currentTimeMillis() - this.playStartTime) : 0L));
                    }
                } else {
                    // the player reports a position, so stop tracking it here
                    this.positionOffset = 0L;
                    this.playStartTime = 0L;
                    // From here on, pause, seekTo and getPosition no longer touch the clock for
                    // this source.
                    this.isStreaming = false;
                }
            } else {
                pos = this.mediaPlayer.getCurrentPosition();
            }
        }

        return pos;
    }
}
