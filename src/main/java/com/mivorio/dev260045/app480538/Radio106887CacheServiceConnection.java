/*
 * Connects to the cache service, records it as bound and requests "Radio106887_cache.dat" from it
 * as soon as it is available.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106887CacheServiceConnection implements ServiceConnection {
    final Radio106887 radio;
    Radio106887CacheServiceConnection(Radio106887 r) { radio = r; }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        radio.cacheService = (AudioCacheService) binder.getService();
        radio.cacheServiceBound = true;
        radio.cacheService.requestItem("Radio106887_cache.dat");
        Radio106887.getPlaylistName();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // cacheService is not cleared. Only the flag and pendingRequest record that the service is
        // gone.
        radio.cacheServiceBound = false;
        radio.pendingRequest = null;
        Radio106887.getPlaylistName();
    }
}
