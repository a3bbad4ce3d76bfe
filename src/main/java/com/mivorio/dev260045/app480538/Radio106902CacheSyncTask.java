/*
 * Walks the activity's playlist on a worker thread and brings each cached entry's flag and state
 * into line with the cache preferences and the playback service. It returns whether any entry was
 * written. The work takes one of two loops: a full sync while a playback service is bound, and a
 * flag-only pass otherwise. onPostExecute redraws the list on the main thread only for a true
 * result. The radio field is dereferenced without a null check, so it has to be assigned before
 * execute is called.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that syncs the cache state with the current service playback state.
 * Runs on a background thread, then updates the UI on the main thread if anything changed.
 */
final class Radio106902CacheSyncTask extends AsyncTask {

    /**
     * Assigned by whoever creates the task; both callbacks read the activity's playlist, services
     * and adapter through it.
     */
    Radio106902 radio;

    @Override
    protected Object doInBackground(Object... params) {
        boolean changed = false;

        // With no playlist or no cache service nothing is touched, and false is returned so the
        // adapter is not refreshed.
        if (radio.playlist == null || radio.audioCacheService == null) {
            return new Boolean(changed);
        }

        boolean keepCached = CachePrefs.isKeepCached();
        boolean autoDownload = CachePrefs.isAutoDownload();

        if (radio.audioService != null) {
            boolean samePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
            AudioItem currentItem = null;
            if (samePlaylist) {
                currentItem = radio.audioService.getCurrentItem();
            } else {
                // When the service is on another playlist, items are compared against
                // AudioItem.empty(), so each PLAYING or STREAMING entry is reset to STOPPED.
                currentItem = AudioItem.empty();
            }

            int size = radio.playlist.size();
            int index = 0;
            boolean changedSoFar = false;
            while (index < size) {
                if (isCancelled()) {
                    // On cancellation the total from finished items is returned, and their cache
                    // writes stay in place.
                    changed = changedSoFar;
                    return new Boolean(changed);
                }
                AudioItem item = radio.playlist.getItem(index);
                if (item != null) {
                    String filename = item.getId();
                    boolean isCurrentItem = item.isSameAs(currentItem);
                    // Reseeding changed from changedSoFar carries earlier results into this item,
                    // so an item that writes nothing keeps the running total. For example, if item
                    // 0 clears a flag (true) and item 1 writes nothing, the total is still true.
                    changed = changedSoFar;
                    if (radio.audioCacheService.isCached(filename)) {
                        CacheItem cacheItem = radio.audioCacheService.getItem(filename);
                        // A flag survives only when keep-cached is on and the activity's own
                        // isCached check holds; starting a download below does not count as a
                        // change.
                        if (cacheItem.isFlagged() && !(keepCached && radio.isCached(filename))) {
                            radio.audioCacheService.setFlag(filename, false);
                            changed = true;
                        }
                        CacheState state = cacheItem.getState();
                        if (autoDownload && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.isAsset()) {
                                radio.audioCacheService.download(item.getId(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrentItem)) {
                            radio.audioCacheService.setState(filename, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // This runs for the current item even when it is not cached, and it writes the
                    // state on every run while playing or paused, so the result is true in those
                    // cases.
                    if (samePlaylist && isCurrentItem) {
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.audioCacheService.setState(filename, CacheState.STREAMING);
                                changed = true;
                            } else {
                                radio.audioCacheService.setState(filename, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (radio.audioService.isPaused()) {
                            radio.audioCacheService.setState(filename, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                index++;
                changedSoFar = changed;
            }
            return new Boolean(changedSoFar);
        }

        // Service not available -- only clear flags
        int size = radio.playlist.size();
        int index = 0;
        boolean changedSoFar = false;
        do {
            // The exit test sits at the top of the do-while, so an empty playlist returns false
            // before any cancellation check or item read.
            if (index >= size) {
                return new Boolean(changedSoFar);
            }
            if (isCancelled()) {
                changed = changedSoFar;
                return new Boolean(changed);
            }
            AudioItem item = radio.playlist.getItem(index);
            // The repeated reseeding keeps changed equal to the running total whenever an item is
            // null, uncached or unflagged.
            changed = changedSoFar;
            if (item != null) {
                String filename = item.getId();
                changed = changedSoFar;
                if (radio.audioCacheService.isCached(filename)) {
                    CacheItem cacheItem = radio.audioCacheService.getItem(filename);
                    changed = changedSoFar;
                    if (cacheItem.isFlagged()
                            && !(keepCached && radio.isCached(filename))) {
                        radio.audioCacheService.setFlag(filename, false);
                        changed = true;
                    }
                }
            }
            index++;
            changedSoFar = changed;
        } while (true);
    }

    /**
     * Nothing is undone on cancel.
     */
    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean changed = ((Boolean) result).booleanValue();
        // The adapter is only redrawn here, on the main thread, because the cache writes above ran
        // on the worker thread.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
