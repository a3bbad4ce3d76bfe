package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Checks each playlist item's cache state against the audio service in the background. It returns
 * whether anything changed, so the list is redrawn only when needed. The radio field must be set
 * before execute, because it is read without a null check.
 */
final class RadioCacheRefreshTaskA extends AsyncTask<Void, Void, Boolean> {
    // Reference to the radio
    Radio106867 radio;

    /**
     * For each item in the list, check with the cache service the current state.  If necessary, reconcile the state
     * with the audio service state based on the currently playing track.  Refresh the list only if anything actually
     * changed.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // Start with no changes
        boolean changed = false;

        // Make sure they are instantiated
        if (radio.playlist != null && radio.cacheService != null) {
            // See what preferences we need to apply
            final boolean retainCached = CachePrefs.isKeepCached();
            // Both preferences are read once, before the loops, so every item in one pass is
            // judged by the same settings.
            final boolean autoDownload = CachePrefs.isAutoDownload();

            // Check if the audio service also exists
            if (radio.audioService != null) {
                // When the service is playing another playlist, current is the empty item. No item
                // here then matches it, and none is marked playing or paused.
                boolean sameAsService = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());

                // Get current item, if the service is playing this playlist
                AudioItem current = (sameAsService ? radio.audioService.getCurrentItem(): AudioItem.empty());

                // Loop through current playlist
                for(int k = 0, kSize = radio.playlist.size(); k < kSize; ++k) {
                    // Break out of loop if cancel
                    if (isCancelled()) {
                        // Cancelling stops the pass early. Changes already made stay, but
                        // onPostExecute skips the refresh for a cancelled task.
                        break;
                    }

                    // Get next item in loop
                    final AudioItem item = radio.playlist.getItem(k);
                    // A null entry is skipped rather than ending the pass.
                    if (item != null) {
                        final String itemId = item.getId();
                        // Worked out once per item. It is used both to stop stale playing states
                        // and to set the live state below.
                        final boolean sameTrackAsService = item.isSameAs(current);

                        // Before we check the state from the service, check if there are supporting files that
                        //  needs to be removed
                        if (radio.cacheService.isCached(itemId)) {
                            // Read only after isCached confirms an entry, so getItem is never
                            // asked for an uncached id.
                            final CacheItem cacheItem = radio.cacheService.getItem(itemId);

                            // Check if the file is saved, and if retain settings say it needs to be removed
                            if (cacheItem.isFlagged() &&
                                (!retainCached || !radio.isCached(itemId))) {
                                // Flag for removal, and set changed flag to true
                                radio.cacheService.setFlag(itemId,false);
                                // A saved file is flagged for removal unless retaining is on and
                                // its cached file still exists.
                                changed = true;
                            }

                            // Get the current state
                            final CacheState state = cacheItem.getState();

                            // If the item is still queued and auto-download is on...
                            if (autoDownload && state == CacheState.QUEUED) {
                                // Check if the item is cacheable and from a remote source.  If so, download it
                                if (item.isDownloadable() && !item.isAsset()) {
                                    // Start the download, which changes the state
                                    radio.cacheService.download(item.getId(),false,false);
                                }
                            }
                            // Else, if the item is still set to playing or streaming ...
                            else if ((state == CacheState.PLAYING ||
                                    state == CacheState.STREAMING)) {
                                // If the playlists don't match or the current track doesn't match...
                                if (!sameAsService || !sameTrackAsService) {
                                    // Mark this one stopped
                                    radio.cacheService.setState(itemId, CacheState.STOPPED);
                                    // Only an item still showing PLAYING or STREAMING while no
                                    // longer current is stopped. Other states are left as they
                                    // are.
                                    changed = true;
                                }
                            }
                        }

                        // Now check what the current service state for the item may be
                        if (sameAsService && sameTrackAsService) {
                            // Check if playing
                            if (radio.audioService.isPlaying()) {
                                // Check if item is streamed or not
                                if (radio.audioService.isStreaming()) {
                                    // Indicate streaming
                                    radio.cacheService.setState(itemId, CacheState.STREAMING);
                                    // The current item's state is written on every pass while
                                    // playing, so changed is true each time and the list
                                    // refreshes.
                                    changed = true;
                                } else {
                                    // Indicate local playback
                                    radio.cacheService.setState(itemId, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            // Check if paused
                            else if (radio.audioService.isPaused()) {
                                // Indicate playback paused
                                radio.cacheService.setState(itemId, CacheState.PAUSED);
                                // If the service is neither playing nor paused, the current item
                                // keeps whatever state it had.
                                changed = true;
                            }
                        }
                    }
                }
            }
            // Else just check other things
            else {
                // Without an audio service there is no current track to match, so only the removal
                // check runs.
                for(int k = 0, kSize = radio.playlist.size(); k < kSize; ++k) {
                    // Break out of loop if cancel
                    if (isCancelled()) {
                        break;
                    }

                    // Get next item in loop
                    final AudioItem item = radio.playlist.getItem(k);
                    if (item != null) {
                        final String itemId = item.getId();

                        // check if the file is saved, and if retain settings say it needs to be removed
                        if (radio.cacheService.isCached(itemId) &&
                                radio.cacheService.getItem(itemId).isFlagged() &&
                                (!retainCached || !radio.isCached(itemId))) {
                            // Flag for removal, and set changed flag to true
                            radio.cacheService.setFlag(itemId,false);
                            // Same removal rule as in the first loop.
                            changed = true;
                        }
                    }
                }
            }
        }

        // Pass back the changed flag
        return changed;
    }

    /**
     * If cancelled, then don't do anything
     */
    @Override
    protected void onCancelled() {
    }

    /**
     * If something changed, refresh the list
     */
    @Override
    protected void onPostExecute(Boolean changed) {
        // Don't do anything if cancelled
        if (!isCancelled()) {
            // See if anything changed
            if (changed) {
                // Force the list adapter to refresh views
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                // With no list adapter, the refresh is skipped.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
