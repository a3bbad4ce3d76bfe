package com.mivorio.dev260045.app480538;

/**
 * How the remote playlists of a station are expanded.
 */
enum ExpandMode {
    AUTOMATIC
}
