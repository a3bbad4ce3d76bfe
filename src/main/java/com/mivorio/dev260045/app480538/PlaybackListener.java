/*
 * Marker interface that adds nothing to what ClassNamesProvider declares.
 */
package com.mivorio.dev260045.app480538;

public interface PlaybackListener extends ClassNamesProvider {

}
