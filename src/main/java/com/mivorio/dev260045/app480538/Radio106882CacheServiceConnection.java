package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106882CacheServiceConnection implements ServiceConnection {
    private final Radio106882 radio;

    Radio106882CacheServiceConnection(Radio106882 radio) {
        this.radio = radio;
    }

    /**
     * Stores the cache service and marks it bound, then requests "Radio106882_cache.dat" from it.
     */
    public final void onServiceConnected(ComponentName className, IBinder localBinder) {
        ServiceBinder binder = (ServiceBinder) localBinder;
        radio.audioCacheService = (AudioCacheService) binder.getService();
        radio.playbackActive = true;
        radio.audioCacheService.requestItem("Radio106882_cache.dat");
        Radio106882.isAutoResume();
    }

    /**
     * audioCacheService is not cleared here. Only playbackActive records that the service is gone.
     */
    public final void onServiceDisconnected(ComponentName arg0) {
        radio.playbackActive = false;
        Radio106882.clearPendingTask(radio);
        Radio106882.isAutoResume();
    }
}
