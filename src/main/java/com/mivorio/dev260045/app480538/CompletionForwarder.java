/*
 * Passes the platform's completion callback into MediaPlayerWrapper. The state becomes
 * PLAYBACK_COMPLETED first, and then the wrapper's completionListener, if set, receives the same
 * player.
 */
package com.mivorio.dev260045.app480538;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener {

    final MediaPlayerWrapper owner;

    CompletionForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        this.owner.setState(PlayerState.PLAYBACK_COMPLETED);
        if (this.owner.completionListener != null) {
            this.owner.completionListener.onCompletion(mp);
        }
    }
}
