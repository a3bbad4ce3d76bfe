/*
 * Stores the bound caching service on the activity when it connects, sets the connected flag and
 * requests a fixed cache item from it; on disconnect only the flag is cleared, and the service
 * reference stays set.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Listens for the caching service connecting/disconnecting.
 */
final class Radio106836CacheServiceConnection implements ServiceConnection {

    final Radio106836 activity;

    Radio106836CacheServiceConnection(Radio106836 a) {
        activity = a;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast throws ClassCastException if the service hands back any binder other than a
        // ServiceBinder.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceConnected = true;
        activity.cacheService.requestItem("Radio106836_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceConnected = false;
    }
}
