/*
 * Walks the radio's playlist on a background thread and checks each cached URL against the cache
 * preferences and the audio service. Both preferences are read once per run. When the audio
 * service is bound, entries in PLAYING or STREAMING that are not the service's current item become
 * STOPPED, and the current item takes PLAYING, STREAMING or PAUSED from the service. Without the
 * service, only flags are cleared. onPostExecute then refreshes the list adapter on the UI thread.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings cache flags and play states in line with the playlist. The result is true only if some
 * flag or state was written. It is Radio106947's cache task; the Radio106946 screen it was first
 * written for is not part of the app.
 */
final class Radio106946CacheTask extends AsyncTask
{

    /**
     * radio must be assigned before the task runs, and with no playlist or no cache service the
     * run reports no change.
     */
    protected final Object doInBackground(Object params[])
    {
        if(radio.playlist == null || radio.audioCacheService == null)
        {
            boolean changed = false;
            return (changed);
        }
        boolean cacheEnabled = CachePrefs.isKeepCached();
        boolean autoDownload = CachePrefs.isAutoDownload();
        if(radio.audioService != null)
        {
            // contained holds only when isSamePlaylist matches the service's playlist; otherwise
            // AudioItem.empty() is used, so no entry counts as current.
            boolean contained = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
            AudioItem current;
            if(contained)
            {
                current = radio.audioService.getCurrentItem();
            } else
            {
                current = AudioItem.empty();
            }
            int count = radio.playlist.size();
            int index = 0;
            boolean changed = false;
            do
            {
                // Cancellation is checked before each item, so a cancelled run returns whatever
                // change it has recorded so far.
                if(index >= count || isCancelled())
                {
                    return new Boolean(changed);
                }
                AudioItem currentItem = radio.playlist.getItem(index);
                if(currentItem != null)
                {
                    String url = currentItem.getUri();
                    boolean isCurrent = currentItem.isSameAs(current);
                    if(radio.audioCacheService.isCached(url))
                    {
                        CacheItem inlist = radio.audioCacheService.getItem(url);
                        // A flag is cleared when keep-cached is off or the file of this URL is no
                        // longer in the cache.
                        if(inlist.isFlagged() && (!cacheEnabled || !radio.isFileCached(url)))
                        {
                            radio.audioCacheService.setFlag(url, false);
                            changed = true;
                        }
                        CacheState inlistState = inlist.getState();
                        // A queued entry only starts a download here and does not set changed, and
                        // assets or non-downloadable items are not downloaded.
                        if(autoDownload && inlistState == CacheState.QUEUED)
                        {
                            if(currentItem.isDownloadable() && !currentItem.isAsset())
                            {
                                radio.audioCacheService.download(currentItem.getUri(), false, false);
                            }
                        } else
                        if(inlistState == CacheState.PLAYING || inlistState == CacheState.STREAMING)
                        {
                            // Example: with item 1 current and the service streaming, items 0 and
                            // 2 left in PLAYING become STOPPED and item 1 becomes STREAMING.
                            if(!contained || !isCurrent)
                            {
                                radio.audioCacheService.setState(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // This step runs whether or not the URL is cached. It marks a change on every
                    // write, even if the state was already the same. A current item that is
                    // neither playing nor paused is left as is.
                    if(contained && isCurrent)
                    {
                        if(radio.audioService.isPlaying())
                        {
                            if(radio.audioService.isStreaming())
                            {
                                radio.audioCacheService.setState(url, CacheState.STREAMING);
                                changed = true;
                            } else
                            {
                                radio.audioCacheService.setState(url, CacheState.PLAYING);
                                changed = true;
                            }
                        } else
                        if(radio.audioService.isPaused())
                        {
                            radio.audioCacheService.setState(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                index++;
            } while(true);
        } else
        {
            // With no service no item can be current, so play states are left alone and only stale
            // flags are cleared.
            int count = radio.playlist.size();
            int index = 0;
            boolean changed = false;
            do
            {
                if(index >= count || isCancelled())
                {
                    return new Boolean(changed);
                }
                AudioItem currentItem = radio.playlist.getItem(index);
                if(currentItem != null)
                {
                    String url = currentItem.getUri();
                    if(radio.audioCacheService.isCached(url))
                    {
                        CacheItem inlist = radio.audioCacheService.getItem(url);
                        if(inlist.isFlagged() && (!cacheEnabled || !radio.isFileCached(url)))
                        {
                            radio.audioCacheService.setFlag(url, false);
                            changed = true;
                        }
                    }
                }
                index++;
            } while(true);
        }
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        // A cancelled task skips the refresh even if it wrote changes, and a missing adapter is
        // ignored.
        if(!isCancelled() && result.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * No constructor sets this; it must point at the screen before the task executes.
     */
    Radio106947 radio;
}
