package com.mivorio.dev260045.app480538;

/**
 * The cache settings. The app has no settings screen, so they are fixed here.
 */
final class CachePrefs {

    private CachePrefs() {
    }

    /** Downloads into the cache and deletes from it go ahead. */
    static boolean isEnabled() {
        return true;
    }

    /** A cached file keeps its flag while it is there. */
    static boolean isKeepCached() {
        return true;
    }

    /** A track left queued is not downloaded again on its own. */
    static boolean isAutoDownload() {
        return false;
    }
}
