package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the cache service
 */
final class CacheServiceConnectionA implements ServiceConnection {
    /**
     * Reference to the parent radio
     */
    final Radio106872 radio;

    /**
     * Construct
     */
    CacheServiceConnectionA(final Radio106872 parent) {
        // Save radio
        radio = parent;
    }

    /**
     * Assign the service and restore the cache
     */
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // Get the service
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // Marked connected as soon as the service reference is stored, before the cache is
        // restored. The cache file name carries this radio class name, so each radio restores its
        // own cache.
        radio.serviceConnected = true;

        // Restore cache
        radio.audioCacheService.requestItem("Radio106872_cache.dat");

        Radio106872.hasShareMenuItem();
    }

    /**
     * Mark as disconnected and drop the cache slot
     */
    public void onServiceDisconnected(final ComponentName className) {
        // Do cleanup
        radio.serviceConnected = false;

        // Drop the cache slot
        Radio106872.clearAudioCacheBinder(radio);

        Radio106872.hasShareMenuItem();
    }
}
