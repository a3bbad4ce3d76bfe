/*
 * Background task that reconciles the cache service's per-URL flags and play states with the
 * screen's playlist and the playback service. doInBackground walks every playlist item. It clears
 * flags whose cached copy is disabled or gone, starts queued downloads, and rewrites play states
 * from the service. It returns whether anything changed. onPostExecute redraws the list only for a
 * true, uncancelled result.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio106922CacheSyncTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        boolean cachingEnabled;
        boolean autoDownload;
        // With no playlist or no cache service there is nothing to reconcile, so the result is
        // false and the list is not refreshed.
        if(radio.playlist == null || radio.audioCacheService == null) {
            changed = false;
        } else {
            cachingEnabled = CachePrefs.isKeepCached();
            autoDownload = CachePrefs.isAutoDownload();
            // Without a playback service only stale flags are cleared; no item can be current, so
            // play states are left untouched.
            if(radio.audioService == null) {
                int i = 0;
                changed = false;
                // The loop checks isCancelled on each item, so a cancel stops it part way;
                // onPostExecute then ignores whatever changed holds.
                for(int count = radio.playlist.size(); i < count && !isCancelled(); i++) {
                    AudioItem item;
                    if((item = radio.playlist.getItem(i)) == null)
                        continue;
                    String url = item.getUri();
                    // Drop the cached flag when caching is off or the cached copy is gone
                    if(radio.audioCacheService.isCached(url) && radio.audioCacheService.getItem(url).isFlagged()
                            && (!cachingEnabled || !radio.isCached(url))) {
                        changed = true;
                        radio.audioCacheService.setFlag(url, false);
                    }
                }

            } else {
                // Play states are taken from the service only when it plays this same playlist;
                // otherwise the AudioItem.empty() placeholder stands in as the current item.
                boolean samePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                AudioItem currentItem;
                if(samePlaylist)
                    currentItem = radio.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int i = 0;
                changed = false;
                for(int count = radio.playlist.size(); i < count && !isCancelled(); i++) {
                    AudioItem item = radio.playlist.getItem(i);
                    if(item == null)
                        continue;
                    String url = item.getUri();
                    boolean isCurrent = item.isSameAs(currentItem);
                    if(radio.audioCacheService.isCached(url)) {
                        CacheItem cacheitem = radio.audioCacheService.getItem(url);
                        // Drop the cached flag when caching is off or the cached copy is gone
                        if(cacheitem.isFlagged() && (!cachingEnabled || !radio.isCached(url))) {
                            changed = true;
                            radio.audioCacheService.setFlag(url, false);
                        }
                        CacheState state = cacheitem.getState();
                        // A QUEUED item with autoDownload on starts a download only if it is
                        // downloadable and not an asset, and it never reaches the stop branch
                        // below.
                        if(autoDownload && state == CacheState.QUEUED) {
                            if(item.isDownloadable() && !item.isAsset())
                                radio.audioCacheService.download(item.getUri(), false, false);
                        } else
                        if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                            // A PLAYING or STREAMING entry that is not the service's current item,
                            // or belongs to another playlist, is reset to STOPPED, for example the
                            // track played before the service moved on.
                            changed = true;
                            radio.audioCacheService.setState(url, CacheState.STOPPED);
                        }
                    }
                    // This runs whether or not the URL was found cached, and it can overwrite a
                    // STOPPED set above. Playing maps to STREAMING or PLAYING, paused maps to
                    // PAUSED, and any other service state leaves the entry as it was.
                    if(samePlaylist && isCurrent)
                        if(radio.audioService.isPlaying()) {
                            if(radio.audioService.isStreaming()) {
                                changed = true;
                                radio.audioCacheService.setState(url, CacheState.STREAMING);
                            } else {
                                changed = true;
                                radio.audioCacheService.setState(url, CacheState.PLAYING);
                            }
                        } else
                        if(radio.audioService.isPaused()) {
                            changed = true;
                            radio.audioCacheService.setState(url, CacheState.PAUSED);
                        }
                }

            }
        }
        // Boxed because the raw AsyncTask passes results between doInBackground and onPostExecute
        // as Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean)obj;
        // The null check covers a list adapter that is not set, in which case the redraw is
        // skipped.
        if(!isCancelled() && result.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter)radio.getListAdapter();
            if(listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * There is no constructor, so this must be assigned before execute; doInBackground
     * dereferences it immediately.
     */
    Radio106922 radio;

}
