/*
 * Callback that receives the TrackInfo produced by a MetadataTask.
 */
package com.mivorio.dev260045.app480538;

public interface MetadataListener {

    void onMetadataLoaded(final TrackInfo info);
}
