/*
 * Stores the audio cache service for Radio106917, sets pendingRestart and requests this activity's
 * own cache item by name. Disconnection resets pendingRestart, while cacheService keeps its last
 * reference.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106917CacheServiceConnection    implements ServiceConnection {

	final Radio106917 radio;

	Radio106917CacheServiceConnection(final Radio106917 host) {
		radio = host;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		radio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		radio.pendingRestart = true;
		radio.cacheService.requestItem("Radio106917_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// On disconnect pendingRestart is dropped.
		radio.pendingRestart = false;
	}
}
