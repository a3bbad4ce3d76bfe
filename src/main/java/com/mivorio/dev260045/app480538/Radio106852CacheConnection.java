/*
 * Connects a Radio106852 to its audio cache service. On connection it stores the service, marks it
 * bound and asks it to load "Radio106852_cache.dat". On disconnection it clears the bound flag and
 * drops the pending request.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106852CacheConnection implements ServiceConnection {
  final Radio106852 radio;

  Radio106852CacheConnection(Radio106852 radio) {
    this.radio = radio;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    ServiceBinder binder = (ServiceBinder) service;
    radio.audioCacheService = (AudioCacheService) binder.getService();
    radio.serviceBound = true;
    radio.audioCacheService.loadCache("Radio106852_cache.dat");
    Radio106852.isAutoResume();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    radio.serviceBound = false;
    radio.pendingRequest = null;
    Radio106852.isAutoResume();
  }
}
