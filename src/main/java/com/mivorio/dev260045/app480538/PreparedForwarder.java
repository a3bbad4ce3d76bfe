/*
 * Passes the platform's prepared callback into MediaPlayerWrapper. It sets PREPARED before calling
 * the optional preparedListener, so that listener already sees the updated state.
 */
package com.mivorio.dev260045.app480538;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener {

    final MediaPlayerWrapper owner;

    PreparedForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        this.owner.setState(PlayerState.PREPARED);
        if (this.owner.preparedListener != null) {
            this.owner.preparedListener.onPrepared(mp);
        }
    }
}
