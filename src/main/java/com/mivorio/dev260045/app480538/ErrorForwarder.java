/*
 * Passes player errors into MediaPlayerWrapper, setting the ERROR state before asking the
 * wrapper's errorListener.
 */
package com.mivorio.dev260045.app480538;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener {

    final MediaPlayerWrapper owner;

    ErrorForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        this.owner.setState(PlayerState.ERROR);
        // The error counts as handled only when a listener exists and returns true; a false result
        // makes the platform also call the completion callback.
        return owner.errorListener != null && owner.errorListener.onError(mp, what, extra);
    }
}
