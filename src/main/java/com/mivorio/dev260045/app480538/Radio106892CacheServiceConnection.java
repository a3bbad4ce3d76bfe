/*
 * Connects to the cache service, marks the activity ready and requests "Radio106892_cache.dat"
 * from it as soon as it is available.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106892CacheServiceConnection implements ServiceConnection {
    final Radio106892 radio;
    Radio106892CacheServiceConnection(Radio106892 r) { radio = r; }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        radio.audioCacheService = (AudioCacheService) binder.getService();
        radio.ready = true;
        radio.audioCacheService.requestItem("Radio106892_cache.dat");
        Radio106892.getPlaylistName();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // audioCacheService is not cleared. Only ready and expandTask record that the service is
        // gone.
        radio.ready = false;
        radio.expandTask = null;
        Radio106892.getPlaylistName();
    }
}
