/*
 * Holds the audio cache service for Radio106945. On connection, the binder is unwrapped to the
 * service, the bound flag is set and this activity's cache item is requested by name. On
 * disconnection, the bound flag is cleared and backgroundTask is set to null.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106945CacheServiceConnection implements ServiceConnection {
    private final Radio106945 radio;

    Radio106945CacheServiceConnection(Radio106945 radio) {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName className, IBinder localBinder) {
        ServiceBinder binder = (ServiceBinder) localBinder;
        radio.audioCacheService = (AudioCacheService) binder.getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.requestItem("Radio106945_cache.dat");
    }

    /**
     * audioCacheService is not cleared here. Only cacheServiceBound records that the service is gone.
     */
    public final void onServiceDisconnected(ComponentName arg0) {
        radio.cacheServiceBound = false;
        radio.backgroundTask = null;
    }
}
