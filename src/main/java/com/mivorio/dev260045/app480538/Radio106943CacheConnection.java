/*
 * Binding callbacks for the cache service. On connect they store the service, mark it bound and
 * request the item named Radio106943_cache.dat; on disconnect they clear the bound flag and
 * cacheRequest.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106943CacheConnection implements ServiceConnection {
    private final Radio106943 radio;
    Radio106943CacheConnection(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder boundService) {
        // The binder is assumed to be a ServiceBinder; any other type fails this cast.
        radio.cacheService = (AudioCacheService) ((ServiceBinder)boundService).getService();
        radio.cacheServiceBound = true;
        radio.cacheService.requestItem("Radio106943_cache.dat");
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        radio.cacheServiceBound = false;
        radio.cacheRequest = null;
    }
}
