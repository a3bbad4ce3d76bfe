package com.mivorio.dev260045.app480538;

/**
 * The base of PlaybackListener; nothing implements either, and no member is asked for.
 */
public interface ClassNamesProvider {
}
