package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache flags and play states of the playlist's items in line with the player, and
 * redraws the list when anything changed. Like the other screens' sync tasks it runs only once the
 * cache is switched on; onStop cancels it.
 */
final class Radio106892CacheSyncTask extends AsyncTask<Void, Void, Boolean> {

    final Radio106892 radio;

    Radio106892CacheSyncTask(Radio106892 r) {
        radio = r;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        if (radio.playlist == null || radio.audioCacheService == null) {
            return Boolean.FALSE;
        }
        // Both settings are read once, so every item of one pass is judged alike.
        boolean keepCached = CachePrefs.isKeepCached();
        boolean autoDownload = CachePrefs.isAutoDownload();
        boolean changed = false;
        boolean sameList = radio.audioService != null
                && radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
        AudioItem playingItem = sameList ? radio.audioService.getCurrentItem() : AudioItem.empty();
        for (int i = 0; i < radio.playlist.size() && !isCancelled(); i++) {
            AudioItem item = radio.playlist.getItem(i);
            if (item == null) {
                continue;
            }
            String key = item.getUri();
            boolean isCurrent = item.isSameAs(playingItem);
            if (radio.audioCacheService.isCached(key)) {
                CacheItem cacheItem = radio.audioCacheService.getItem(key);
                // The flag is kept only while keep-cached is on and the file is still there.
                if (cacheItem.isFlagged() && !(keepCached && Radio106892.isCached(radio, key))) {
                    radio.audioCacheService.setFlag(key, false);
                    changed = true;
                }
                CacheState state = cacheItem.getState();
                if (radio.audioService != null && autoDownload && state == CacheState.QUEUED) {
                    // Resume a download left queued.
                    if (item.isDownloadable() && !item.isAsset()) {
                        radio.audioCacheService.download(key, false, false);
                    }
                } else if (radio.audioService != null
                        && (state == CacheState.PLAYING || state == CacheState.STREAMING)
                        && (!sameList || !isCurrent)) {
                    radio.audioCacheService.setState(key, CacheState.STOPPED);
                    changed = true;
                }
            }
            if (sameList && isCurrent) {
                if (radio.audioService.isPlaying()) {
                    radio.audioCacheService.setState(key,
                            radio.audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                    changed = true;
                } else if (radio.audioService.isPaused()) {
                    radio.audioCacheService.setState(key, CacheState.PAUSED);
                    changed = true;
                }
            }
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
