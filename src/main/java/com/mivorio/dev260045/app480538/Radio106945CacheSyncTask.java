/*
 * Walks the host's playlist on a background thread and aligns the audio cache service's per-track
 * records with the settings and with playback. A flagged entry loses its flag unless keep-cached
 * is on and the track is still cached. When auto-download is on, a queued downloadable, non-asset
 * track is sent for download. PLAYING or STREAMING marks become STOPPED except on the service's
 * current track of this same playlist, which gets PLAYING, STREAMING or PAUSED. Without an audio
 * service, only the flag check runs. Any write makes onPostExecute refresh the list adapter.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio106945CacheSyncTask extends AsyncTask {
    /**
     * Must be assigned before execute, since doInBackground and onPostExecute read it without a
     * null check.
     */
    Radio106945 radio;

    protected final Object doInBackground(Object[] params) {
        // Set by every flag or state write and returned boxed, so onPostExecute can tell whether
        // the list needs redrawing.
        boolean needsRefresh = false;
        if ((this.radio.playlist != null) && (this.radio.audioCacheService != null)) {
            boolean cachePlaylist = CachePrefs.isKeepCached();
            boolean queuePlaylist = CachePrefs.isAutoDownload();
            if (this.radio.audioService != null) {
                // When both sides hold the same playlist, the service's current item marks the
                // track in use; otherwise AudioItem.empty() is compared against each track
                // instead.
                boolean playlistsEqual = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
                AudioItem serviceItem = null;
                if (playlistsEqual) {
                    serviceItem = this.radio.audioService.getCurrentItem();
                } else {
                    serviceItem = AudioItem.empty();
                }
                int numberOfItems = this.radio.playlist.size();
                // isCancelled is checked before each track, so cancelling stops the walk between
                // tracks, and changes already written stay.
                for (int i = 0; i < numberOfItems && !isCancelled(); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        // Computed before the cache lookup because the playback-state update below
                        // also needs it and runs for uncached tracks too.
                        boolean isServiceItem = item.isSameAs(serviceItem);
                        if (this.radio.audioCacheService.isCached(url)) {
                            CacheItem cacheItem = this.radio.audioCacheService.getItem(url);
                            if (cacheItem.isFlagged()) {
                                // A cached copy stays only when caching is enabled and its file
                                // is still in the cache.
                                boolean keep = (cachePlaylist) && (this.radio.isTrackCached(url));
                                if (!keep) {
                                    this.radio.audioCacheService.setFlag(url, false);
                                    needsRefresh = true;
                                }
                            }
                            CacheState itemState = cacheItem.getState();
                            // Example: with auto-download on, a QUEUED downloadable remote track
                            // is passed to download(uri, false, false). With auto-download off, a
                            // QUEUED track falls to the next test and, not being PLAYING or
                            // STREAMING, is left alone.
                            if ((queuePlaylist) && (itemState == CacheState.QUEUED)) {
                                if ((item.isDownloadable()) && (!item.isAsset())) {
                                    this.radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((itemState == CacheState.PLAYING) || (itemState == CacheState.STREAMING)) {
                                // A leftover playing mark is reset when the playlists differ or
                                // the track is not the service's current one; the current track
                                // keeps its mark here and is rewritten just below.
                                if ((!playlistsEqual) || (!isServiceItem)) {
                                    this.radio.audioCacheService.setState(url, CacheState.STOPPED);
                                    needsRefresh = true;
                                }
                            }
                        }
                        // Runs whether or not the track is cached. If the service is neither
                        // playing nor paused, nothing is written for its current track.
                        if ((playlistsEqual) && (isServiceItem)) {
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCacheService.setState(url, CacheState.STREAMING);
                                    needsRefresh = true;
                                } else {
                                    this.radio.audioCacheService.setState(url, CacheState.PLAYING);
                                    needsRefresh = true;
                                }
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCacheService.setState(url, CacheState.PAUSED);
                                needsRefresh = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service, no track can be current, so only stale keep flags are
                // cleared and cache states are left untouched.
                int numberOfItems = this.radio.playlist.size();
                for (int i = 0; i < numberOfItems && !isCancelled(); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCached = this.radio.audioCacheService.isCached(url);
                        if (isCached) {
                            CacheItem cacheItem = this.radio.audioCacheService.getItem(url);
                            if (cacheItem.isFlagged()) {
                                boolean keep = (cachePlaylist) && (this.radio.isTrackCached(url));
                                if (!keep) {
                                    this.radio.audioCacheService.setFlag(url, false);
                                    needsRefresh = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no playlist or no cache service, nothing is visited and the result is false.
        return new Boolean(needsRefresh);
    }

    /**
     * Cancelling needs no cleanup: writes already made stay in the cache service and the list is
     * not refreshed.
     */
    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object o) {
        BaseAdapter adapter;
        boolean result = ((Boolean) o).booleanValue();
        // A cancelled task or a pass with no writes leaves the list as it is, and a list without
        // an adapter is skipped.
        if ((!isCancelled()) && (result)) {
            adapter = (BaseAdapter) this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
