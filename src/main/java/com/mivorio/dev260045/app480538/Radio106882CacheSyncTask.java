/*
 * Off the UI thread, walks the playlist against the cache service. It clears stale cache flags
 * and, when the player service is bound, starts queued downloads and sets each item's play state.
 * onPostExecute then refreshes the list adapter on the UI thread, but only if the pass reported a
 * change.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache flags and play states of the playlist's items in line with the player.
final class Radio106882CacheSyncTask extends AsyncTask {
    /**
     * Set by the caller before execute(). There is no constructor, and doInBackground dereferences
     * it at once.
     */
    Radio106882 radio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Without a playlist or cache service there is nothing to reconcile, and false skips the
        // adapter refresh.
        if (radio.playlist == null || radio.audioCacheService == null) return new Boolean(false);
        boolean metadataPrefs = CachePrefs.isKeepCached();
        boolean autoDownload = CachePrefs.isAutoDownload();
        boolean changed = false;
        if (radio.audioService != null) {
            boolean sameList = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
            // When the service plays another playlist, AudioItem.empty() is used, so no item here
            // counts as current.
            AudioItem playingItem = sameList ? radio.audioService.getCurrentItem() : AudioItem.empty();
            int listSize = radio.playlist.size();
            // A cancellation stops the walk early, and the items not yet visited are left
            // untouched.
            for (int i = 0; i < listSize && !isCancelled(); i++) {
                AudioItem item = radio.playlist.getItem(i);
                if (item != null) {
                    String key = item.getUri();
                    boolean isCurrent = item.isSameAs(playingItem);

                    if (radio.audioCacheService.isCached(key)) {
                        CacheItem cacheItem = radio.audioCacheService.getItem(key);
                        if (cacheItem.isFlagged()) {
                            // A flag is kept only when the keep-cached preference is on and
                            // isCachedFile also holds for the key.
                            boolean keepFlag = metadataPrefs && Radio106882.isCachedFile(radio, key);

                            if (!keepFlag) {
                                radio.audioCacheService.setFlag(key, false);
                                changed = true;
                            }
                        }
                        CacheState state = cacheItem.getState();
                        // With auto-download on, a QUEUED item starts downloading. If it is an
                        // asset or not downloadable, it simply stays queued.
                        if (autoDownload && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.isAsset()) {
                                radio.audioCacheService.download(item.getUri(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // A PLAYING or STREAMING mark on an item that is not the current one
                            // becomes STOPPED. For example, after the service moves from track 2
                            // to track 3, track 2 is stopped here and track 3 is marked below.
                            if (!sameList || !isCurrent) {
                                radio.audioCacheService.setState(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // This runs even if the key is not cached. changed is set even when the state
                    // was already the same, so a playing or paused current item refreshes the
                    // adapter on every run.
                    if (sameList && isCurrent) {
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.audioCacheService.setState(key, CacheState.STREAMING);
                                changed = true;
                            } else {
                                radio.audioCacheService.setState(key, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (radio.audioService.isPaused()) {
                            radio.audioCacheService.setState(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // With no player service bound, only stale flags are cleared, and play states stay as
            // they are.
            int listSize = radio.playlist.size();
            for (int i = 0; i < listSize && !isCancelled(); i++) {
                AudioItem item = radio.playlist.getItem(i);
                if (item != null) {
                    String key = item.getUri();
                    if (radio.audioCacheService.isCached(key)) {
                        CacheItem cacheItem = radio.audioCacheService.getItem(key);
                        if (cacheItem.isFlagged()) {
                            boolean keepFlag = metadataPrefs && Radio106882.isCachedFile(radio, key);
                            if (!keepFlag) {
                                radio.audioCacheService.setFlag(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
