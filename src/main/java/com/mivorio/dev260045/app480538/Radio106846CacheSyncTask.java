/*
 * Runs in the background and brings the cache service's entries in line with the activity's
 * playlist and the audio service's playback. It clears cache flags, starts queued downloads and
 * sets play states, and returns whether any of this changed something. On the UI thread,
 * onPostExecute then refreshes the list when a change was made.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio106846CacheSyncTask extends AsyncTask {
  /**
   * This must be assigned before execute, because both doInBackground and onPostExecute use it
   * without a null check.
   */
  Radio106846 radio;
  
  @Override
  protected Object doInBackground(Object[] callArgs) {
    // This becomes true on any flag or state change; onPostExecute refreshes the list only then.
    boolean modified = false;
    if (radio.playlist != null && radio.audioCacheService != null) {
      boolean deleteNotInPlaylist = CachePrefs.isKeepCached();
      boolean cacheQueuedTrackIfIdle = CachePrefs.isAutoDownload();

      if (radio.audioService != null) {
        Playlist servicePlaylist = radio.audioService.getPlaylist();
        // The service's current item is used only when the service holds this same playlist;
        // otherwise AudioItem.empty() is compared, and the play-state updates below also require
        // sameDataSource.
        boolean sameDataSource = radio.playlist.isSamePlaylist(servicePlaylist);
        AudioItem currentItem = sameDataSource ? radio.audioService.getCurrentItem() : AudioItem.empty();

        int size = radio.playlist.size();
        for (int i = 0; i < size; i++) {
          // Cancellation is checked once per item, so a cancelled run stops between items, keeping
          // any changes already made.
          if (isCancelled()) break;
          AudioItem item = radio.playlist.getItem(i);
          if (item != null) {
            String url = item.getUri();
            boolean playing = item.isSameAs(currentItem);

            if (radio.audioCacheService.isCached(url)) {
              CacheItem cacheItem = radio.audioCacheService.getItem(url);
              // A complete entry loses its flag unless deleteNotInPlaylist is set and isTrackCached
              // is true for the url.
              if (cacheItem.isFlagged()
                  && !(deleteNotInPlaylist && Radio106846.isTrackCached(radio, url))) {
                radio.audioCacheService.setFlag(url, false);
                modified = true;
              }
              CacheState state = cacheItem.getState();
              // A queued entry starts downloading only when auto-download is on and the item is
              // downloadable and not a packaged asset.
              if (cacheQueuedTrackIfIdle && state == CacheState.QUEUED) {
                if (item.isDownloadable() && !item.isAsset()) {
                  radio.audioCacheService.download(item.getUri(), false, false);
                }
              } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                // An entry still marked PLAYING or STREAMING goes to STOPPED unless it is the
                // service's current item in this playlist, for example the previous track after
                // the service moved on.
                if (!sameDataSource || !playing) {
                  radio.audioCacheService.setState(url, CacheState.STOPPED);
                  modified = true;
                }
              }
            }
            // The current item's state follows the service: STREAMING or PLAYING while it plays,
            // PAUSED when paused, and unchanged in any other case.
            if (sameDataSource && playing) {
              if (radio.audioService.isPlaying()) {
                if (radio.audioService.isStreaming()) {
                  radio.audioCacheService.setState(url, CacheState.STREAMING);
                  modified = true;
                } else {
                  radio.audioCacheService.setState(url, CacheState.PLAYING);
                  modified = true;
                }
              } else if (radio.audioService.isPaused()) {
                radio.audioCacheService.setState(url, CacheState.PAUSED);
                modified = true;
              }
            }
          }
        }
      } else {
        // With no audio service there is no playback to match, so only the cache flags are
        // reconciled.
        int size = radio.playlist.size();
        for (int i = 0; i < size; i++) {
          if (isCancelled()) break;
          AudioItem item = radio.playlist.getItem(i);
          if (item != null) {
            String url = item.getUri();
            if (radio.audioCacheService.isCached(url)) {
              CacheItem cacheItem = radio.audioCacheService.getItem(url);
              if (cacheItem.isFlagged()
                  && !(deleteNotInPlaylist && Radio106846.isTrackCached(radio, url))) {
                radio.audioCacheService.setFlag(url, false);
                modified = true;
              }
            }
          }
        }
      }
    } else {
      if (radio.playlist != null) {
        AudioCacheService cacheService = radio.audioCacheService;
      }
    }
    return modified;
  }

  @Override
  protected void onPostExecute(Object result) {
    // The cast is valid because every path through doInBackground returns the boolean as a
    // Boolean.
    Boolean modified = (Boolean) result;
    if (!isCancelled() && modified) {
      // The cast requires the activity's list adapter to be a BaseAdapter; notifyDataSetChanged
      // makes the rows redraw with the new cache states.
      BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
      if (adapter != null) adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onCancelled() {
  }
}
