package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Listens for the caching service connecting/disconnecting.
 */
final class CacheServiceConnection implements ServiceConnection
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that saves the calling Activity reference.
     * 
     * @param a
     *            Calling Activity instance.
     */
    CacheServiceConnection( Radio106841 a )
    {
        activity = a;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ServiceConnection#onServiceConnected(android.content.
     * ComponentName, android.os.IBinder)
     */
    @Override
    public final void onServiceConnected(ComponentName classname, IBinder binder)
    {
        // The cast works only for a ServiceBinder from a service in the same process.
        activity.cacheService = (AudioCacheService) ( (ServiceBinder) binder ).getService();
        activity.restartPending = true;
        // Requested right after binding, before the cache service is used elsewhere.
        activity.cacheService.requestItem( "Radio106841_cache.dat" );
        Radio106841.showsDownloadStatus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.ServiceConnection#onServiceDisconnected(android.content
     * .ComponentName)
     */
    @Override
    public final void onServiceDisconnected(ComponentName classname)
    {
        activity.restartPending = false;
        // On loss of the cache service, the cache state shown by the Activity is cleared.
        Radio106841.clearLoader( activity );
        Radio106841.showsDownloadStatus();
    }
}
