/*
 * Keyed store of cache entries. It reads and writes each key's state, progress, path and flag,
 * answers cached and deleted checks, and registers listeners for state changes.
 */
package com.mivorio.dev260045.app480538;

public interface CacheStore {
   void addStateListener(CacheStateListener listener);

   CacheItem getItem(String key);

   String getCurrentState();

   void setProgress(String key, int progress);

   void setStateWithProgress(String key, int progress, CacheState state);

   void setState(String key, CacheState state);

   void setPath(String key, String path);

   void setFlag(String key, boolean flag);

   boolean isCached(String key);

   boolean isDeleted(String key);

   CacheState getStateFor(String key);

   String getPathFor(String key);

   String getUrlFor(String key);

   String getTitleFor(String key);
}
