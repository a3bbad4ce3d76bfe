/*
 * Releases one MediaPlayer when run, so it can be used on a separate thread; clearing the
 * reference makes any later run do nothing.
 */
package com.mivorio.dev260045.app480538;

import android.media.MediaPlayer;

final class PlayerReleaser implements Runnable {

    private MediaPlayer player;

    PlayerReleaser(final MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }
}
