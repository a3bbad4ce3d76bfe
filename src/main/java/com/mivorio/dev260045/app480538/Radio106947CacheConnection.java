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

    /**
     * cacheBound is set before requestItem, and the file name passed is a constant.
     */
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        ServiceBinder binder = (ServiceBinder)service;
        radio.cacheService = (AudioCacheService)binder.getService();
        radio.cacheBound = true;
        radio.cacheService.requestItem("Radio106947_cache.dat");
        Radio106947.access$4600();
    }

    /**
     * Only the flag and two calls run here. cacheService keeps its reference.
     */
    public final void onServiceDisconnected(ComponentName className)
    {
        radio.cacheBound = false;
        Radio106947.access$7500(radio);
        Radio106947.access$4600();
    }

    final Radio106947 radio;
}
