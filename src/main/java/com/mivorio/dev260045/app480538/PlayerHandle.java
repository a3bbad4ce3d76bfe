/*
 * Holds a reference to one MediaPlayerWrapper, fixed at construction.
 */
package com.mivorio.dev260045.app480538;

public final class PlayerHandle {

    final MediaPlayerWrapper owner;

    public PlayerHandle(final MediaPlayerWrapper owner) {
        this.owner = owner;
    }
}
