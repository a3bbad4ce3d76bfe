/*
 * Tracks binding to the audio cache service: on connect it stores the service, sets
 * cacheServiceBound and loads the cache file; on disconnect it only clears the flag.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
  final Radio106846 radio;

  CacheConnection(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The cast assumes the bound service returns a ServiceBinder; any other binder type throws
    // ClassCastException.
    ServiceBinder binder = (ServiceBinder) service;
    radio.audioCacheService = (AudioCacheService) binder.getService();
    radio.cacheServiceBound = true;
    // Loads from a fixed file name on every connect, including reconnects after a disconnect.
    radio.audioCacheService.loadCache("Radio106846_cache.dat");
    Radio106846.isAutoResume();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    radio.cacheServiceBound = false;
    Radio106846.isAutoResume();
  }
}
