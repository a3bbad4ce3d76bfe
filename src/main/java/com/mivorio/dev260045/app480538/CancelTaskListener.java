package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Listens for a cancel event on the track information query progress dialog.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Public Constructor that saves the calling Activity reference.
     * 
     * @param a
     *            Reference to the calling Activity instance.
     */
    CancelTaskListener( Radio106841 a )
    {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Acts only when a task is pending; otherwise cancelling the dialog leaves the track info
        // and the dialog untouched.
        if ( activity.pendingInfoTask != null )
        {
            // Views are refreshed and track info reset only after the task is cancelled.
            activity.pendingInfoTask.cancel( true );
            Radio106841.clearInfoTask( activity );
            Radio106841.clearTrackInfoItem( activity );
            // Progress dialog.
            activity.removeDialog( 3 );
        }
    }
}
