package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Worker thread used during common actions to make sure the most recent play
 * states are reflected.
 */
final class CacheSyncTask extends AsyncTask
{

    /** The optional Activity reference. */
    Radio106841 activity;

    /**
     * Background task that updates the cached play states of the playlist
     * items.
     * 
     * @param params
     *            Unused.
     * 
     * @return True if the list adapter needs to be refreshed.
     */
    @Override
    protected final Object doInBackground(Object[] params)
    {
        boolean isChanged = false;
        String url;
        AudioItem item, currentItem;
        boolean activeThisList, sameItem, keepCached, autoDownload;
        CacheItem cacheItem;
        CacheState cacheState;

        // Without a playlist or a bound cache service there is nothing to sync, so the adapter is
        // not refreshed.
        if ( activity.playlist == null || activity.cacheService == null )
        {
            return new Boolean( isChanged );
        }
        // Preferences are read once per run, so a change mid-run applies only to the next run.
        keepCached = CachePrefs.isKeepCached();
        autoDownload = CachePrefs.isAutoDownload();

        if ( activity.audioService != null )
        {
            activeThisList = activity.playlist.isSamePlaylist( activity.audioService.getPlaylist() );

            // When the service plays another list, activeThisList is false, so every later check
            // on activeThisList && sameItem fails whatever currentItem is.
            if ( activeThisList )
            {
                currentItem = activity.audioService.getCurrentItem();
            } else
            {
                currentItem = AudioItem.empty();
            }
            // Cancellation is checked before each item, so a cancelled run stops part-way with
            // earlier changes already applied.
            for ( int i = 0, x = activity.playlist.size(); i < x && !isCancelled(); i++ )
            {
                item = activity.playlist.getItem( i );
                if ( item != null )
                {
                    url = item.getUri();
                    sameItem = item.isSameAs( currentItem );

                    if ( activity.cacheService.isCached( url ) )
                    {
                        cacheItem = activity.cacheService.getItem( url );

                        // The flag is cleared except when keepCached is on and this item is the
                        // one playing.
                        if ( cacheItem.isFlagged() && !( keepCached && Radio106841.isCached( activity, url ) ) )
                        {
                            activity.cacheService.setFlag( url, false );
                            isChanged = true;
                        }
                        cacheState = cacheItem.getState();

                        // Queued items start downloading only if streamable and not local. This
                        // does not set isChanged, so no refresh is triggered by it.
                        if ( autoDownload && cacheState == CacheState.QUEUED )
                        {
                            // Check if this is an item that needs to be
                            // downloaded/cached.
                            if ( item.isDownloadable() && !item.isAsset() )
                            {
                                activity.cacheService.download( item.getUri(), false, false );
                            }
                        } else if ( cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING )
                        {
                            // Check if this was for the current item in the
                            // previous stream.
                            // If so, set to Stopped state.
                            if ( !( activeThisList && sameItem ) )
                            {
                                activity.cacheService.setState( url, CacheState.STOPPED );
                                isChanged = true;
                            }
                        }
                    }
                    // Check if this item has audio service data.
                    if ( activeThisList && sameItem )
                    {
                        // Check if item should have the current state updated.
                        if ( activity.audioService.isPlaying() )
                        {
                            if ( activity.audioService.isStreaming() )
                            {
                                activity.cacheService.setState( url, CacheState.STREAMING );
                                isChanged = true;
                            } else
                            {
                                activity.cacheService.setState( url, CacheState.PLAYING );
                                isChanged = true;
                            }
                        } else if ( activity.audioService.isPaused() )
                        {
                            activity.cacheService.setState( url, CacheState.PAUSED );
                            isChanged = true;
                        }
                    }
                }
            }
        } else
        {
            // Without an audio service, only cache flags are cleared; play states are left as they
            // are.
            for ( int i = 0, x = activity.playlist.size(); i < x && !isCancelled(); i++ )
            {
                item = activity.playlist.getItem( i );
                if ( item != null )
                {
                    url = item.getUri();

                    if ( activity.cacheService.isCached( url ) )
                    {
                        cacheItem = activity.cacheService.getItem( url );

                        if ( cacheItem.isFlagged() && !( keepCached && Radio106841.isCached( activity, url ) ) )
                        {
                            activity.cacheService.setFlag( url, false );
                            isChanged = true;
                        }
                    }
                }
            }
        }
        return new Boolean( isChanged );
    }

    /**
     * Default stub.
     */
    @Override
    protected final void onCancelled()
    {
    }

    /**
     * If the task wasn't cancelled or failed, update the list adapter if
     * triggered.
     * 
     * @param result
     *            True if the list adapter needs to be refreshed.
     */
    @Override
    protected final void onPostExecute(Object result)
    {
        boolean refresh;
        BaseAdapter adapter;

        // The result is never null: doInBackground always returns a Boolean.
        refresh = ( (Boolean) result ).booleanValue();

        // The adapter is redrawn only when a state actually changed and the task was not
        // cancelled.
        if ( !isCancelled() && refresh )
        {
            adapter = (BaseAdapter) activity.getListAdapter();

            if ( adapter != null )
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
