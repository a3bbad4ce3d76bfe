package com.mivorio.dev260045.app480538;

/**
 * State of the player. The names are broadcast and read back with valueOf, so keep their case.
 */
enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
