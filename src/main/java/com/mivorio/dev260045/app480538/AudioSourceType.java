package com.mivorio.dev260045.app480538;

/**
 * How a track's file is reached.
 */
enum AudioSourceType {
    /** a URL */
    URI,
    /** a file packaged in the station's asset folder */
    ASSET
}
