/*
 * Runs a background pass that aligns the cache records of the owner's playlist with playback and
 * preferences, then refreshes the list if anything changed. For each cached item it clears the
 * flag unless keep-cached is on and the owner reports the item cached. It starts downloads for
 * queued items when auto-download is on and marks stale playing or streaming records stopped. The
 * item the service is currently playing from this playlist receives STREAMING, PLAYING or PAUSED.
 * Without a playback service only the flag step runs, and without a playlist or cache service
 * nothing changes.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncTask extends AsyncTask {
    /**
     * Must be set before execute, since every step dereferences it without a null check.
     */
    Radio106927 owner;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object[] arrayOfObject) {
        boolean bool = false;
        // The two preferences are read once per pass, so a change made mid-pass applies to the
        // next run.
        if (this.owner.playlist != null && this.owner.audioCacheService != null) {
            boolean saveAll = CachePrefs.isKeepCached();
            boolean autoCache = CachePrefs.isAutoDownload();
            if (this.owner.audioService != null) {
                boolean isPlayingPlaylist = this.owner.playlist.isSamePlaylist(this.owner.audioService.getPlaylist());
                // When the service holds a different playlist, the comparison target is
                // AudioItem.empty(), and every current-item step below also requires
                // isPlayingPlaylist.
                AudioItem currentItem = isPlayingPlaylist ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.owner.playlist.size();
                bool = false;
                // isCancelled is tested before each item, so cancellation stops between items and
                // keeps changes already made.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.owner.playlist.getItem(i);
                    if (item != null) {
                        String itemId = item.getId();
                        boolean isCurrentItem = item.isSameAs(currentItem);

                        // Items without a cache record skip the flag and stale-state fixes but can
                        // still receive the live state below.
                        if (this.owner.audioCacheService.isCached(itemId)) {
                            CacheItem cacheItem = this.owner.audioCacheService.getItem(itemId);
                            // A cached item is unmarked unless keep-cache is on and its file is
                            // in the cache.
                            if (cacheItem.isFlagged() && !(saveAll && this.owner.isCached(itemId))) {
                                this.owner.audioCacheService.setFlag(itemId, false);
                                bool = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // Only queued items that are downloadable and not assets start a
                            // download; starting one does not set the changed result.
                            if (autoCache && cacheState == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.isAsset()) {
                                    this.owner.audioCacheService.download(item.getId(), false, false);
                                }
                            } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                // A PLAYING or STREAMING record is reset to STOPPED unless it is
                                // the current item of the playing playlist, e.g. a track still
                                // marked PLAYING after playback moved to the next one.
                                if (!isPlayingPlaylist || !isCurrentItem) {
                                    this.owner.audioCacheService.setState(itemId, CacheState.STOPPED);
                                    bool = true;
                                }
                            }
                        }

                        // Runs after the stale-state reset, so the current item ends with its live
                        // state; when the service is neither playing nor paused nothing is
                        // written.
                        if (isPlayingPlaylist && isCurrentItem) {
                            if (this.owner.audioService.isPlaying()) {
                                if (this.owner.audioService.isStreaming()) {
                                    this.owner.audioCacheService.setState(itemId, CacheState.STREAMING);
                                    bool = true;
                                } else {
                                    this.owner.audioCacheService.setState(itemId, CacheState.PLAYING);
                                    bool = true;
                                }
                            } else if (this.owner.audioService.isPaused()) {
                                this.owner.audioCacheService.setState(itemId, CacheState.PAUSED);
                                bool = true;
                            }
                        }
                    }
                }
            } else {
                // With no playback service there is no current item to compare, so only the flag
                // clean-up runs.
                int count = this.owner.playlist.size();
                bool = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.owner.playlist.getItem(i);
                    if (item != null) {
                        String itemId = item.getId();
                        if (this.owner.audioCacheService.isCached(itemId)) {
                            CacheItem cacheItem = this.owner.audioCacheService.getItem(itemId);
                            if (cacheItem.isFlagged() && !(saveAll && this.owner.isCached(itemId))) {
                                this.owner.audioCacheService.setFlag(itemId, false);
                                bool = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (this.owner.playlist != null) {
                AudioCacheService cacheService = this.owner.audioCacheService;
            }
        }
        // The boxed result is handed to onPostExecute on the UI thread.
        return new Boolean(bool);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A cancelled task or a pass with no changes leaves the list alone; otherwise the adapter,
        // if present, is told to redraw.
        boolean changed = ((Boolean) result).booleanValue();
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
