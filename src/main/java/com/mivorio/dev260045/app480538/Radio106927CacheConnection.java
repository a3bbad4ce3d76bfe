/*
 * ServiceConnection that gives Radio106927 its cache service. On connect it stores the service,
 * sets playbackStarted and requests the screen's cache file. On disconnect it clears the flag and
 * drops audioTask.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106927CacheConnection implements ServiceConnection {
    Radio106927CacheConnection(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.playbackStarted = true;
        String s = "Radio106927_cache.dat";
        // Needs audioCacheService assigned above first; the request is made through it.
        radio.audioCacheService.requestItem(s);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        radio.playbackStarted = false;
        radio.audioTask = null;
    }

    final Radio106927 radio;
}
