/*
 * Runs a background pass for the playlist screen that reconciles each playlist item's cache record
 * with preferences and live playback, then redraws the list when something changed. Cached items
 * lose their flag unless keep-all is on and the owner reports them cached. Queued items start
 * downloading under auto-download, and playing or streaming records not matching the current item
 * become STOPPED. The current item of the bound playlist gets its live state. Without a playback
 * service only the flag step runs.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncTaskAlt extends AsyncTask {
    /**
     * Must be assigned before execute; it is read without a null check throughout the pass.
     */
    Radio106932 owner;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean hasChanges = false;

        // Without both a playlist and a cache service the pass changes nothing and reports false.
        if (this.owner.playlist == null || this.owner.audioCacheService == null) {
            if (this.owner.playlist != null) {
                AudioCacheService cacheService = this.owner.audioCacheService;
            }
        } else {
            // Both preferences are read once, so every item in this pass is judged against the
            // same settings.
            boolean keepAll = CachePrefs.isKeepCached();
            boolean autoCache = CachePrefs.isAutoDownload();

            if (this.owner.audioService != null) {
                Playlist servicePlaylist = this.owner.audioService.getPlaylist();
                boolean isBoundPlaylist = this.owner.playlist.isSamePlaylist(servicePlaylist);
                // isBoundPlaylist is true when the service plays this screen's playlist; otherwise
                // AudioItem.empty() is the comparison target, and the current-item steps below
                // also require isBoundPlaylist.
                AudioItem currentItem = isBoundPlaylist ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
                int itemCount = this.owner.playlist.size();

                // Cancellation is checked before every item, so a cancelled pass stops between
                // items with earlier changes kept.
                for (int i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem item = this.owner.playlist.getItem(i);
                    if (item != null) {
                        String itemId = item.getId();
                        boolean isCurrentItem = item.isSameAs(currentItem);

                        // Only items with a cache record get flag and stale-state fixes; the
                        // live-state step below still applies to the current item.
                        if (this.owner.audioCacheService.isCached(itemId)) {
                            CacheItem cacheItem = this.owner.audioCacheService.getItem(itemId);

                            // A cached item is unmarked unless keep-all is on and its file
                            // is still in the cache.
                            if (cacheItem.isFlagged() && !(keepAll && this.owner.isCached(itemId))) {
                                this.owner.audioCacheService.setFlag(itemId, false);
                                hasChanges = true;
                            }

                            CacheState state = cacheItem.getState();
                            // A queued record starts a non-forced download only for downloadable,
                            // non-asset items; this does not count as a change.
                            if (autoCache && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.isAsset()) {
                                    this.owner.audioCacheService.download(item.getId(), false, false);
                                }
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // Example: a track left STREAMING after the service moved on to
                                // another item is set to STOPPED and marks the pass changed.
                                if (!isBoundPlaylist || !isCurrentItem) {
                                    this.owner.audioCacheService.setState(itemId, CacheState.STOPPED);
                                    hasChanges = true;
                                }
                            }
                        }

                        // Comes after the stale reset, so the current item always ends with the
                        // state the service reports; neither playing nor paused writes nothing.
                        if (isBoundPlaylist && isCurrentItem) {
                            if (this.owner.audioService.isPlaying()) {
                                if (this.owner.audioService.isStreaming()) {
                                    this.owner.audioCacheService.setState(itemId, CacheState.STREAMING);
                                    hasChanges = true;
                                } else {
                                    this.owner.audioCacheService.setState(itemId, CacheState.PLAYING);
                                    hasChanges = true;
                                }
                            } else if (this.owner.audioService.isPaused()) {
                                this.owner.audioCacheService.setState(itemId, CacheState.PAUSED);
                                hasChanges = true;
                            }
                        }
                    }
                }
            } else {
                // No playback service: only the flag step runs, as there is no current item.
                int itemCount2 = this.owner.playlist.size();
                hasChanges = false;

                for (int i = 0; i < itemCount2 && !isCancelled(); i++) {
                    AudioItem item = this.owner.playlist.getItem(i);
                    if (item != null) {
                        String itemId = item.getId();
                        if (this.owner.audioCacheService.isCached(itemId)) {
                            CacheItem cacheItem = this.owner.audioCacheService.getItem(itemId);
                            if (cacheItem.isFlagged() && !(keepAll && this.owner.isCached(itemId))) {
                                this.owner.audioCacheService.setFlag(itemId, false);
                                hasChanges = true;
                            }
                        }
                    }
                }
            }
        }

        // Boxed for AsyncTask's untyped result and read back in onPostExecute.
        return new Boolean(hasChanges);
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean hasChanges = ((Boolean) result).booleanValue();
        // The list is redrawn only for an uncancelled pass that changed a record and only when an
        // adapter is set.
        if (!isCancelled() && hasChanges) {
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
