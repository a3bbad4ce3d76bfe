package com.mivorio.dev260045.app480538;

/**
 * State of one cache entry: its download, then the play state the screens mirror onto it. The
 * names are broadcast as the STATUS extra.
 */
enum CacheState {
    NONE,
    READY,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED
}
