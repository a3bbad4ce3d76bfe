/*
 * Reconciles each playlist item's cache entry with the cache service in the background and, when
 * an audio service exists, with the item that service is playing. It returns whether any entry
 * changed. onPostExecute then refreshes the list adapter on the main thread unless the task was
 * cancelled. Both loops check isCancelled before each item, so a cancel stops work between items.
 * Without a playlist or cache service it returns false at once.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache state of each playlist item in line with the player and the cache.
final class Radio106862CacheSyncTask extends AsyncTask
{
  /**
   * Must be set before the task runs, since doInBackground dereferences it without a null check.
   */
  Radio106862 radio;

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final Object doInBackground(Object[] values) {
    boolean changed = false;
    if (null == this.radio.playlist) return Boolean.valueOf(changed);
    AudioCacheService cache = this.radio.audioCacheService;
    if (null == cache) return Boolean.valueOf(changed);
    boolean cachingEnabled = CachePrefs.isKeepCached();
    boolean autoCache = CachePrefs.isAutoDownload();

    if (null != this.radio.audioService) {
      // When the service plays another playlist, nowPlaying is the empty item, so no item is
      // current. Every PLAYING or STREAMING entry is then set to STOPPED.
      boolean hasPlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());

      AudioItem nowPlaying = hasPlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();

      int itemCount = this.radio.playlist.size();
      for (int i = 0; (i < itemCount) && (!isCancelled()); i++) {
        AudioItem item = this.radio.playlist.getItem(i);
        if (null == item) {
          continue;
        }
        String url = item.getUri();

        boolean isCurrent = item.isSameAs(nowPlaying);

        if (cache.isCached(url)) {
          CacheItem state = cache.getItem(url);
          if (state.isFlagged())
          {
            // A cached entry loses its flag when caching is off or the cached file for its url
            // is gone.
            if ((!cachingEnabled) || (!this.radio.isCached(url))) {
              cache.setFlag(url, false);
              changed = true;
            }
          }
          CacheState cacheState = state.getState();
          // Downloads start only for QUEUED entries while auto-download is on, and never for items
          // that are not downloadable or are assets.
          if ((autoCache) && (cacheState == CacheState.QUEUED)) {
            if (item.isDownloadable()) {
              if (!item.isAsset()) {
                cache.download(item.getUri(), false, false);
              }
            }
          }
          else if (((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && (
            (!hasPlaylist) || (!isCurrent)))
          {
            cache.setState(url, CacheState.STOPPED);
            changed = true;
          }
        }
        // The current item's state follows the service: STREAMING or PLAYING while playing, PAUSED
        // while paused, otherwise unchanged. This runs whether or not the url was cached.
        if ((hasPlaylist) && (isCurrent))
          if (this.radio.audioService.isPlaying()) {
            if (this.radio.audioService.isStreaming()) {
              cache.setState(url, CacheState.STREAMING);
              changed = true;
            } else {
              cache.setState(url, CacheState.PLAYING);
              changed = true;
            }
          }
          else if (this.radio.audioService.isPaused()) {
            cache.setState(url, CacheState.PAUSED);
            changed = true;
          }
      }
    }
    else {
      // With no audio service, only the flag clearing runs and play states are untouched.
      int itemCount = this.radio.playlist.size();
      for (int i = 0; (i < itemCount) && (!isCancelled()); i++) {
        AudioItem item = this.radio.playlist.getItem(i);
        if (null == item) {
          continue;
        }

        String url = item.getUri();

        if (cache.isCached(url)) {
          CacheItem state = cache.getItem(url);
          if ((state.isFlagged()) && (
            (!cachingEnabled) || (!this.radio.isCached(url)))) {
            cache.setFlag(url, false);
            changed = true;
          }
        }
      }
    }
    return Boolean.valueOf(changed);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean changed = (Boolean)result;
    if ((!isCancelled()) && (changed.booleanValue())) {
      BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
      if (null != adapter)
        adapter.notifyDataSetChanged();
    }
  }
}
