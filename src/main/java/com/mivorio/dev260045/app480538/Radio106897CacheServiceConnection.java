package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioCacheService (background caching service).
 */
final class Radio106897CacheServiceConnection implements ServiceConnection {
    final Radio106897 radio;

    Radio106897CacheServiceConnection(Radio106897 r) {
        radio = r;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder, or this cast throws.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        // Set true on connect and false on disconnect; the cache file name passed is fixed per
        // activity class.
        radio.cacheServiceBound = true;
        radio.audioCacheService.requestItem("Radio106897_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        // On disconnect the flag and the pending cache slot are cleared.
        radio.fetchTask = null;
    }
}
