/*
 * Brings the cache entry of every playlist track in line with the keep-cache and auto-download
 * preferences and with what the audio service is playing. doInBackground does the pass off the UI
 * thread and returns whether anything was written. onPostExecute then refreshes the list adapter
 * on the UI thread unless the task was cancelled.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio106943CacheSyncTask extends AsyncTask {
    /**
     * Set this before execute(); both callbacks read it without a null check.
     */
    Radio106943 radio;
    @Override
    protected Object doInBackground(final Object[] params) {
        boolean changed = false;
        // If either the playlist or cacheService is missing, the pass is skipped and false comes
        // back.
        if(radio.playlist != null && radio.cacheService != null) {
            final boolean keepCache = CachePrefs.isKeepCached();
            final boolean autoDownload = CachePrefs.isAutoDownload();
            // With no audio service, only flags are reconciled; play states and queued downloads
            // stay untouched.
            if(radio.audioService == null) {
                final int n = radio.playlist.size();
                for (int i = 0; i < n; i++) {
                    // Checked before each track, so cancelling ends the loop early while earlier
                    // writes remain.
                    if(isCancelled()) {
                        break;
                    }
                    final AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        final String url = item.getUri();
                        if (radio.cacheService.isCached(url)) {
                            // Clear the flag on downloaded tracks that aren't kept locked.
                            final CacheItem cacheItem = radio.cacheService.getItem(url);
                            // The flag is kept only if keepCache is set and radio.isCached(url) is
                            // true; with keepCache off, every flagged cached track is unflagged.
                            if (cacheItem.isFlagged() && (!keepCache || !radio.isCached(url))) {
                                radio.cacheService.setFlag(url, false);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                final Playlist currentPlaylist = radio.audioService.getPlaylist();
                final boolean playingThisPlaylist = radio.playlist.isSamePlaylist(currentPlaylist);
                // For a different playlist, nowPlaying is AudioItem.empty(), and since
                // playingThisPlaylist is false the live-state block below never runs.
                final AudioItem nowPlaying = playingThisPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                final int n = radio.playlist.size();
                for (int i = 0; i < n; i++) {
                    if(isCancelled()) {
                        break;
                    }
                    final AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        final String url = item.getUri();
                        final boolean isNowPlaying = item.isSameAs(nowPlaying);
                        // Update cache indicators on unlocked tracks.
                        if (radio.cacheService.isCached(url)) {
                            final CacheItem cacheItem = radio.cacheService.getItem(url);
                            if (cacheItem.isFlagged()) {
                                if (!keepCache || !radio.isCached(url)) {
                                    radio.cacheService.setFlag(url, false);
                                    changed = true;
                                }
                            }
                            final CacheState state = cacheItem.getState();
                            // Resume downloads
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && item.isAsset()) {
                                    radio.cacheService.download(item.getUri(), false, false);
                                }
                            } else {
                                // Update persisted states
                                if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                    // PLAYING or STREAMING on anything but this playlist's current
                                    // track is left over and reset to STOPPED.
                                    if (!playingThisPlaylist || !isNowPlaying) {
                                        radio.cacheService.setState(url, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                        }
                        // Set playing/streaming/paused state.
                        if (playingThisPlaylist && isNowPlaying) {
                            if (radio.audioService.isPlaying()) {
                                if(radio.audioService.isStreaming()) {
                                    radio.cacheService.setState(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    radio.cacheService.setState(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.cacheService.setState(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }
    @Override
    protected void onCancelled() {
    }
    @Override
    protected void onPostExecute(final Object result) {
        final Boolean changed = (Boolean)result;
        // The adapter is notified only after a run that wrote something; a null adapter is
        // skipped.
        if(!isCancelled() && changed) {
            final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
