/*
 * Binding callback that connects Radio106862 to the audio cache service. On connect it stores the
 * service, marks it bound and requests that screen's cache file. On disconnect it clears the bound
 * flag and pendingAction.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioCacheConnectionTwo implements ServiceConnection {
    final Radio106862 radio;
    
    RadioCacheConnectionTwo(Radio106862 r) {
        radio = r;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Requires the binder to be a ServiceBinder that wraps an AudioCacheService; any other
        // binder fails with a ClassCastException.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
                .getService();
        radio.cacheBound = true;
        radio.audioCacheService.requestItem("Radio106862_cache.dat");
        Radio106862.getOwnerTag();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        radio.cacheBound = false;
        // On disconnect the pending cache action is dropped along with clearing the flag.
        // audioCacheService keeps its reference.
        radio.pendingAction = null;
        Radio106862.getOwnerTag();
    }
}
