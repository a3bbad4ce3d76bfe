/*
 * Background pass that brings the cache service's per-track records in line with Radio106852's
 * playlist and the player's state. doInBackground walks every playlist item: it clears stale
 * flags, can start downloads for queued items, resets records that claim playback for a track that
 * is not current, and writes the live playing, streaming or paused state onto the current track.
 * It returns whether any record changed. onPostExecute turns that into at most one
 * notifyDataSetChanged on the list adapter.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RadioCacheStateTask
    extends AsyncTask<Object, Void, Boolean> {
    
    /**
     * No constructor sets this field, so it must be assigned before execute; doInBackground
     * dereferences it at once.
     */
    Radio106852 radio;

    @Override
    protected final Boolean doInBackground(final Object... params) {
        boolean dataChanged = false;

        // With no playlist or no cache service the pass does nothing and returns false, so the
        // list is not refreshed.
        if (radio.playlist != null && radio.audioCacheService != null) {
            // Both preferences are read once per run, so a change made during a run applies from
            // the next run.
            final boolean keepCached = CachePrefs.isKeepCached();
            final boolean prefAutoDownload = CachePrefs.isAutoDownload();
            AudioItem curItem;
            boolean isCurrentPlaylist;

            if (radio.audioService != null) {
                isCurrentPlaylist = radio.playlist
                        .isSamePlaylist(radio.audioService.getPlaylist());

                // If the player holds a different playlist, no item here is current. isCurrentItem
                // is only used together with isCurrentPlaylist.
                if (isCurrentPlaylist) {
                    curItem = radio.audioService.getCurrentItem();
                } else {
                    curItem = AudioItem.empty();
                }

                final int count = radio.playlist.size();

                for (int i = 0; i < count; i++) {
                    // Checked before each item, so cancelling stops the pass part-way; changes
                    // already written to the cache service remain.
                    if (isCancelled()) {
                        break;
                    }
                    final AudioItem tmp = radio.playlist.getItem(i);

                    if (tmp != null) {
                        final String key = tmp.getUri();
                        final boolean isCurrentItem = tmp.isSameAs(curItem);

                        if (radio.audioCacheService.isCached(key)) {
                            final CacheItem cachedItem = radio.audioCacheService
                                    .getItem(key);

                            // A flag survives only when keepCached is on and
                            // radio.isTrackCached(key) holds. For example, with keepCached false
                            // every flagged record met here is cleared and marks the data changed.
                            if (cachedItem.isFlagged()
                                    && !(keepCached && radio.isTrackCached(key))) {
                                radio.audioCacheService.setFlag(key, false);
                                dataChanged = true;
                            }
                            final CacheState cachedState = cachedItem.getState();

                            // Auto-download applies only to queued items that are downloadable and
                            // not live streams. Starting a download does not set dataChanged, so
                            // on its own it causes no list refresh.
                            if (prefAutoDownload
                                    && cachedState == CacheState.QUEUED) {
                                if (tmp.isDownloadable()) {
                                    if (tmp.getTrackType().isLiveStream() == false) {
                                        radio.audioCacheService.download(
                                                tmp.getUri(), false, false);
                                    }
                                }
                            } else if ((cachedState == CacheState.PLAYING
                                    || cachedState == CacheState.STREAMING)
                                    && (isCurrentPlaylist == false || isCurrentItem == false)) {
                                // A record still marked PLAYING or STREAMING is reset to STOPPED
                                // unless it is the current item of the player's playlist. This
                                // clears marks left by a track that was playing earlier.
                                radio.audioCacheService.setState(
                                        key, CacheState.STOPPED);
                                dataChanged = true;
                            }
                        }
                        // Runs whether or not the item has a cache record. Playing is checked
                        // before paused, and streaming decides between STREAMING and PLAYING; if
                        // the player is neither playing nor paused, the record is left as it is.
                        if (isCurrentPlaylist && isCurrentItem) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService
                                            .setState(key,
                                                    CacheState.STREAMING);
                                    dataChanged = true;
                                } else {
                                    radio.audioCacheService.setState(
                                            key, CacheState.PLAYING);
                                    dataChanged = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(
                                        key, CacheState.PAUSED);
                                dataChanged = true;
                            }
                        }
                    }
                }
            } else {
                // Without a bound player only the flag rule applies, and playback states are left
                // untouched.
                final int count = radio.playlist.size();

                for (int i = 0; i < count; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    final AudioItem tmp = radio.playlist.getItem(i);

                    if (tmp != null) {
                        final String key = tmp.getUri();

                        if (radio.audioCacheService.isCached(key)) {
                            final CacheItem cachedItem = radio.audioCacheService
                                    .getItem(key);

                            if (cachedItem.isFlagged()
                                    && !(keepCached && radio.isTrackCached(key))) {
                                radio.audioCacheService.setFlag(key, false);
                                dataChanged = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(dataChanged);
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        // After a cancel, AsyncTask calls onCancelled instead of this method, so a cancelled run
        // never refreshes the list. Otherwise the list refreshes only when some record changed.
        if (isCancelled() == false && result) {
            // Requires the list adapter to be a BaseAdapter; a null adapter is skipped.
            final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Empty: a cancelled pass leaves its partial cache changes in place and does not refresh the
     * list.
     */
    @Override
    protected final void onCancelled() {
        
    }
}
