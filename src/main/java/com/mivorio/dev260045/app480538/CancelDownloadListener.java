package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Listens for if the current track info/download task needs to be cancelled.
 */
final class CancelDownloadListener implements DialogInterface.OnCancelListener
{

    /** The calling Activity reference. */
    final Radio106836 activity;

    /**
     * Default constructor that saves a reference to the calling Activity
     * instance.
     * 
     * @param a Reference to the calling Activity.
     */
    CancelDownloadListener( Radio106836 a )
    {
        activity = a;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface i)
    {
        // Acts only when a loader exists. Cancelling the dialog with no loader leaves the track
        // info and the dialog untouched.
        if ( activity.trackInfoLoader != null )
        {
            // The loader and its item are cleared only after the loader is cancelled.
            activity.trackInfoLoader.cancel( true );
            activity.trackInfoLoader = null;
            activity.pendingItem = null;
            // Progress dialog.
            activity.removeDialog( 3 );
        }
    }
}
