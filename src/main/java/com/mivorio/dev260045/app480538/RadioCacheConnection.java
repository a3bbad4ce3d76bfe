/*
 * Binding callback that connects Radio106857 to the audio cache service. On connect it stores the
 * service, marks it bound and requests that screen's cache file. On disconnect it clears the bound
 * flag and the pending task.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioCacheConnection implements ServiceConnection {
    final Radio106857 radio;
    
    RadioCacheConnection(Radio106857 r) {
        radio = r;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Requires the binder to be a ServiceBinder that wraps an AudioCacheService; any other
        // binder fails with a ClassCastException.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
                .getService();
        radio.cacheBound = true;
        radio.audioCacheService.requestItem("Radio106857_cache.dat");
        Radio106857.isCacheEnabled();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        radio.cacheBound = false;
        // On disconnect the pending cache task is dropped along with clearing the flag.
        // audioCacheService keeps its reference.
        Radio106857.clearPendingTask(radio);
        Radio106857.isCacheEnabled();
    }
}
