/*
 * Binds a Radio106867 to its audio cache service. On connection it stores the service, sets
 * awaitingService and requests "Radio106867_cache.dat". On disconnection it clears awaitingService
 * and drops the playlist loader.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106867CacheServiceConnection
  implements ServiceConnection
{
  final Radio106867 radio;

  Radio106867CacheServiceConnection(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder service)
  {
    this.radio.cacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.radio.awaitingService = true;
    String SETTINGS_FILENAME = "Radio106867_cache.dat";
    this.radio.cacheService.requestItem(SETTINGS_FILENAME);

    Radio106867.getPlaybackMode();
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    // cacheService itself is kept; only this flag marks the service as gone.
    this.radio.awaitingService = false;
    this.radio.playlistLoader = null;
    Radio106867.getPlaybackMode();
  }
}
