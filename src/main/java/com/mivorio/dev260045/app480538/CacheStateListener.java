/*
 * Notified with a key and its new CacheState when an entry changes.
 */
package com.mivorio.dev260045.app480538;

public interface CacheStateListener {
   void onStateChanged(String key, CacheState state);
}
