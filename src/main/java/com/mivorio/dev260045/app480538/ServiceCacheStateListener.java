/*
 * Relays cache state changes directly to AudioCacheService: it broadcasts first, then calls the
 * service's listener if one is set. With no listener, only the broadcast happens.
 */
package com.mivorio.dev260045.app480538;

final class ServiceCacheStateListener implements CacheStateListener {
   final AudioCacheService service;

   ServiceCacheStateListener(AudioCacheService service) {
      this.service = service;
   }

   public final void onStateChanged(String key, CacheState state) {
      this.service.broadcastStatusChange(key, state);
      if(this.service.listener != null) {
         this.service.listener.onStateChanged(key, state);
      }

   }
}
