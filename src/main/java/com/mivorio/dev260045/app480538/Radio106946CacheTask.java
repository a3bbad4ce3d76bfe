package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings cache flags and play states in line with the playlist. The result is true only if some
 * flag or state was written.
 */
final class Radio106946CacheTask extends AsyncTask
{

    protected final Object doInBackground(Object params[])
    {
        // With no playlist or no cache service, nothing is scanned and false is returned.
        if(radio.playlist == null || radio.cacheService == null)
        {
            boolean changed = false;
            return (changed);
        }
        boolean cacheEnabled = CachePrefs.isCacheEnabled();
        boolean autoDownload = CachePrefs.isAutoDownloadEnabled();
        // With no audio service bound, only flags are cleared and play states are left alone.
        if(radio.audioService != null)
        {
            boolean contained = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
            AudioItem current;
            if(contained)
            {
                current = radio.audioService.getCurrentItem();
            } else
            {
                // When the service holds another playlist, an empty item stands in for its current
                // item.
                current = AudioItem.empty();
            }
            int count = radio.playlist.size();
            int index = 0;
            boolean changed = false;
            do
            {
                // Cancellation is checked before each item, so a cancelled run returns whatever it
                // changed so far.
                if(index >= count || isCancelled())
                {
                    return new Boolean(changed);
                }
                AudioItem currentItem = radio.playlist.getItem(index);
                if(currentItem != null)
                {
                    String url = currentItem.getUrl();
                    boolean isCurrent = currentItem.isSameItem(current);
                    if(radio.cacheService.isCached(url))
                    {
                        CacheItem inlist = radio.cacheService.getItem(url);
                        // A flag is cleared when caching is off or the access$3200 check fails for
                        // this URL.
                        if(inlist.isFlagged() && (!cacheEnabled || !Radio106946.access$3200(radio, url)))
                        {
                            radio.cacheService.setFlag(url, false);
                            changed = true;
                        }
                        CacheState inlistState = inlist.getState();
                        if(autoDownload && inlistState == CacheState.QUEUED)
                        {
                            // Queued items download only with auto-download on, a cacheable item
                            // and a non-local source.
                            if(currentItem.isCacheable() && !currentItem.getSource().isLocal())
                            {
                                radio.cacheService.download(currentItem.getUrl(), false, false);
                            }
                        } else
                        if(inlistState == CacheState.PLAYING || inlistState == CacheState.STREAMING)
                        {
                            // PLAYING or STREAMING on any item but the service's current one
                            // becomes STOPPED.
                            if(!contained || !isCurrent)
                            {
                                radio.cacheService.setState(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // The current item is rewritten on every pass while the service plays or is
                    // paused, so such a pass always returns true.
                    if(contained && isCurrent)
                    {
                        if(radio.audioService.isPlaying())
                        {
                            if(radio.audioService.isStreaming())
                            {
                                radio.cacheService.setState(url, CacheState.STREAMING);
                                changed = true;
                            } else
                            {
                                radio.cacheService.setState(url, CacheState.PLAYING);
                                changed = true;
                            }
                        } else
                        if(radio.audioService.isPaused())
                        {
                            radio.cacheService.setState(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                index++;
            } while(true);
        } else
        {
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
                    String url = currentItem.getUrl();
                    if(radio.cacheService.isCached(url))
                    {
                        CacheItem inlist = radio.cacheService.getItem(url);
                        if(inlist.isFlagged() && (!cacheEnabled || !Radio106946.access$3200(radio, url)))
                        {
                            radio.cacheService.setFlag(url, false);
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
        // The adapter is refreshed only for a true result from a run that was not cancelled.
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

    Radio106946 radio;
}
