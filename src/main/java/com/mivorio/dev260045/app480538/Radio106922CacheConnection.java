/*
 * ServiceConnection that gives Radio106922 its cache service. On connect it stores the service,
 * sets cacheBound and requests the screen's cache file by name. On disconnect it clears the flag
 * and drops backgroundTask.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106922CacheConnection implements ServiceConnection {
    Radio106922CacheConnection(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.cacheBound = true;
        String s = "Radio106922_cache.dat";
        // Runs only after audioCacheService is assigned two lines up, since the request goes
        // through that reference.
        radio.audioCacheService.requestItem(s);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        radio.cacheBound = false;
        radio.backgroundTask = null;
    }

    final Radio106922 radio;
}
