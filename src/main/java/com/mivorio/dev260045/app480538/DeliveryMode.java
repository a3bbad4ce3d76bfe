package com.mivorio.dev260045.app480538;

/**
 * Delivery mode of a track
 */
enum DeliveryMode {
    /** played as a stream */
    STREAM,
    /** downloaded, then played */
    DOWNLOAD_AND_PLAY;

    boolean isLiveStream() {
        return this == STREAM;
    }
}
