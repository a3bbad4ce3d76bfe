/*
 * Binds Radio106947 to the audio cache service: on connect it stores the service, sets cacheBound
 * and requests the Radio106947_cache.dat item from it.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106947CacheConnection implements ServiceConnection
{

    Radio106947CacheConnection(Radio106947 radio)
    {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // The binder must be a ServiceBinder and its service an AudioCacheService, or these casts
        // throw ClassCastException.
        ServiceBinder binder = (ServiceBinder)service;
        radio.audioCacheService = (AudioCacheService)binder.getService();
        radio.cacheBound = true;
        radio.audioCacheService.requestItem("Radio106947_cache.dat");
    }

    /**
     * Only the flag and the pending slot are cleared here. audioCacheService keeps its reference.
     */
    public final void onServiceDisconnected(ComponentName className)
    {
        radio.cacheBound = false;
        radio.pendingTask = null;
    }

    final Radio106947 radio;
}
