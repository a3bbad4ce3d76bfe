/*
 * Tracks the audio cache service for Radio106932. Connecting stores the service, marks it bound
 * and requests this activity's cache item. Disconnecting marks it unbound and drops audioTask,
 * while audioCacheService keeps its last value.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106932CacheServiceConnection implements ServiceConnection {
    final Radio106932 radio;

    Radio106932CacheServiceConnection(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName cn, IBinder binder) {
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.radio.cacheServiceBound = true;
        this.radio.audioCacheService.requestItem("Radio106932_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName cn) {
        this.radio.cacheServiceBound = false;
        this.radio.audioTask = null;
    }
}
