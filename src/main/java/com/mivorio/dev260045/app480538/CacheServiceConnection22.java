package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22 implements ServiceConnection {
    private final Radio106946 radio;

    CacheServiceConnection22(Radio106946 radio) {
        this.radio = radio;
    }

    /**
     * Stores the cache service and marks it bound, then requests "Radio106946_cache.dat" from it.
     */
    public final void onServiceConnected(ComponentName className, IBinder localBinder) {
        ServiceBinder binder = (ServiceBinder) localBinder;
        radio.audioCacheService = (AudioCacheService) binder.getService();
        radio.serviceBound = true;
        radio.audioCacheService.requestItem("Radio106946_cache.dat");
        Radio106946.access$4600();
    }

    /**
     * audioCacheService is not cleared here. Only serviceBound records that the service is gone.
     */
    public final void onServiceDisconnected(ComponentName arg0) {
        radio.serviceBound = false;
        Radio106946.access$7500(radio);
        Radio106946.access$4600();
    }
}
