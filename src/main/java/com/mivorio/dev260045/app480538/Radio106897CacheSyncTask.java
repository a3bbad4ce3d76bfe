/*
 * Walks the activity's playlist on a worker thread and brings each cached entry's flag and state
 * into line with the cache preferences and the playback service, returning whether any entry was
 * written. onPostExecute then redraws the list on the main thread only when that result is true.
 * The radio field is dereferenced without a null check in both callbacks, so it has to be assigned
 * before execute is called.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that synchronizes cache item states with the current service
 * playback state. Runs on a background thread, then updates the UI on the
 * main thread if anything changed.
 */
final class Radio106897CacheSyncTask extends AsyncTask {
    /**
     * Assigned by whoever creates the task; both callbacks read the activity's playlist, services
     * and adapter through it.
     */
    Radio106897 radio;

    @Override
    protected Object doInBackground(Object... params) {
        // Set by any flag clear or state write; starting a download alone leaves it false.
        boolean itemsChanged = false;

        // With no playlist or no cache service the task touches nothing and reports false, so the
        // adapter is not refreshed.
        if (radio.playlist != null && radio.audioCacheService != null) {
            // Both preferences are read once per run, so a change made while the task runs only
            // takes effect on the next run.
            boolean protect = CachePrefs.isKeepCached();
            boolean autoDown = CachePrefs.isAutoDownload();

            if (radio.audioService != null) {
                // === Service is available -- sync with playback state ===
                boolean isSamePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                // When the service is on another playlist, the current item is compared against
                // AudioItem.empty(), so isSameAs is not expected to match and each PLAYING or
                // STREAMING entry below is reset to STOPPED.
                AudioItem currentItem = isSamePlaylist
                        ? radio.audioService.getCurrentItem()
                        : AudioItem.empty();

                int size = radio.playlist.size();
                for (int i = 0; i < size; i++) {
                    // Cancellation is checked once per item; breaking out keeps every write
                    // already made and still returns the flag gathered so far.
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = radio.playlist.getItem(i);
                    // Null slots are skipped without touching the cache.
                    if (item == null) continue;

                    String filename = item.getId();
                    boolean isCurrentItem = item.isSameAs(currentItem);

                    // Unflag items that are no longer protected
                    if (radio.audioCacheService.isCached(filename)) {
                        CacheItem cacheItem = radio.audioCacheService.getItem(filename);
                        if (cacheItem.isFlagged()) {
                            // A flag survives only when keep-cached is on and the activity's own
                            // isCached check also holds for this id; with keep-cached off, every
                            // flagged entry in the playlist is unflagged.
                            boolean keepFlagged = protect && radio.isCached(filename);
                            if (!keepFlagged) {
                                radio.audioCacheService.setFlag(filename, false);
                                itemsChanged = true;
                            }
                        }

                        // Auto-download: start downloading queued items that aren't ready yet
                        CacheState state = cacheItem.getState();
                        // A QUEUED entry never reaches the STOPPED reset below, and it is
                        // downloaded only when the item is downloadable and not an asset.
                        if (autoDown && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.isAsset()) {
                                radio.audioCacheService.download(item.getId(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                                && (!isSamePlaylist || !isCurrentItem)) {
                            // Reset stale PLAYING/STREAMING state
                            radio.audioCacheService.setState(filename, CacheState.STOPPED);
                            itemsChanged = true;
                        }
                    }

                    // Sync current item's playback state to cache
                    if (isSamePlaylist && isCurrentItem) {
                        // This runs for the current item whether or not it is cached, and it
                        // writes the state on every run while playing or paused, so the adapter is
                        // refreshed each time in those cases.
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.audioCacheService.setState(filename, CacheState.STREAMING);
                                itemsChanged = true;
                            } else {
                                radio.audioCacheService.setState(filename, CacheState.PLAYING);
                                itemsChanged = true;
                            }
                        } else if (radio.audioService.isPaused()) {
                            radio.audioCacheService.setState(filename, CacheState.PAUSED);
                            itemsChanged = true;
                        }
                    }
                }
            } else {
                // === Service not available -- only unflag items ===
                int size = radio.playlist.size();
                // Without a playback service only the flag pass runs, and cache states are left as
                // they are.
                for (int i = 0; i < size; i++) {
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = radio.playlist.getItem(i);
                    if (item == null) continue;

                    String filename = item.getId();
                    if (radio.audioCacheService.isCached(filename)) {
                        CacheItem cacheItem = radio.audioCacheService.getItem(filename);
                        if (cacheItem.isFlagged()) {
                            boolean keepFlagged = protect && radio.isCached(filename);
                            if (!keepFlagged) {
                                radio.audioCacheService.setFlag(filename, false);
                                itemsChanged = true;
                            }
                        }
                    }
                }
            }
        }

        // Boxed to fit the raw AsyncTask signature; onPostExecute unboxes it.
        return Boolean.valueOf(itemsChanged);
    }

    /**
     * Nothing is undone on cancel; cache writes made before cancellation stay in place.
     */
    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean changed = (Boolean) result;
        if (!isCancelled() && changed) {
            // The adapter is only redrawn here, on the main thread, because the cache writes above
            // ran on the worker thread.
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
