package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioCacheService (background caching service).
 */
final class CacheServiceConnectionV2 implements ServiceConnection {
    final Radio106912 radio;

    CacheServiceConnectionV2(Radio106912 r) {
        radio = r;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder, or this cast throws.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        // Set true on connect and false on disconnect; the cache file name passed is fixed per
        // activity class.
        radio.hasPendingRefresh = true;
        radio.audioCacheService.requestItem("Radio106912_cache.dat");
        Radio106912.getPlaybackIndex();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.hasPendingRefresh = false;
        // On disconnect the flag is cleared and the cache service unbound.
        Radio106912.unbindCacheService(radio);
        Radio106912.getPlaybackIndex();
    }
}
