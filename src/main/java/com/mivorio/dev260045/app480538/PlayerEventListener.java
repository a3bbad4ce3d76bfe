/*
 * Declares no methods; MediaPlayerWrapper keeps one in a private field.
 */
package com.mivorio.dev260045.app480538;

public interface PlayerEventListener {
}
