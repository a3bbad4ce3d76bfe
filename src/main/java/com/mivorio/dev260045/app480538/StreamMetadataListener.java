package com.mivorio.dev260045.app480538;

/**
 * Callback of {@link StreamTitleTask}: the title the stream carries, and the station name from its
 * headers to fall back on; either may be null.
 */
interface StreamMetadataListener {

    void onLoadFinished(String value, String fallbackValue);
}
