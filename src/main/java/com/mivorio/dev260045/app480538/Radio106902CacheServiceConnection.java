package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioCacheService (background caching service).
 */
final class Radio106902CacheServiceConnection implements ServiceConnection {
    final Radio106902 radio;

    Radio106902CacheServiceConnection(Radio106902 r) { this.radio = r; }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder, or this cast throws.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // Set before requestItem; the file name passed is fixed per activity class.
        radio.serviceReady = true;

        // Hand the service this activity's cache file name
        radio.audioCacheService.requestItem("Radio106902_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        radio.serviceReady = false;
        // On disconnect the ready flag and the pending cache slot are cleared.
        radio.expandTask = null;
    }
}
