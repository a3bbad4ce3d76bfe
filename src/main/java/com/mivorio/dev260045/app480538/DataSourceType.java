package com.mivorio.dev260045.app480538;

/**
 * Enumeration of sources types for {@link MediaPlayerWrapper}
 */
public enum DataSourceType {

    /**
     * NONE is the value before any source is set and after reinitialize.
     */
    NONE,
    FILE_DESCRIPTOR,
    PATH_OR_URL,
    CONTENT_URI
}
