/*
 * Relays cache state changes to the receiver's owning AudioCacheService. Each change is broadcast
 * first, then passed to the service's listener only when one is set.
 */
package com.mivorio.dev260045.app480538;

final class ReceiverCacheStateListener implements CacheStateListener {
   final AudioCacheService$AudioCacheLoaderReceiver receiver;

   ReceiverCacheStateListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
      this.receiver = receiver;
   }

   public final void onStateChanged(String key, CacheState state) {
      this.receiver.service.broadcastStatusChange(key, state);
      if(this.receiver.service.listener != null) {
         this.receiver.service.listener.onStateChanged(key, state);
      }

   }
}
