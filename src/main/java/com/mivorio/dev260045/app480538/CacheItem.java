package com.mivorio.dev260045.app480538;

/**
 * One entry of the cache map: the file name in the cache folder, the state, the resume position
 * and the flag that a cached file is recorded. The map hands out copies, so a reader on another
 * thread sees one consistent entry.
 */
final class CacheItem {

    String fileName = "";
    CacheState state = CacheState.NONE;
    int progress;
    boolean flagged;

    CacheItem() {
    }

    CacheItem(CacheItem other) {
        fileName = other.fileName;
        state = other.state;
        progress = other.progress;
        flagged = other.flagged;
    }

    /** The entry of a key the map does not hold. */
    static CacheItem empty() {
        return new CacheItem();
    }

    /** True while a downloaded file is recorded for the entry. */
    boolean isFlagged() {
        return flagged;
    }

    CacheState getState() {
        return state;
    }
}
