package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Listens for when the currently-shown track info dialog is closed.
 */
final class ClearTrackClickListener implements DialogInterface.OnClickListener
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that saves the calling Activity reference.
     * 
     * @param a
     *            Reference to the calling Activity instance.
     */
    ClearTrackClickListener( Radio106841 a )
    {
        activity = a;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int whatInt)
    {
        // Handles button presses. ClearTrackCancelListener covers cancel, so the flag is cleared
        // however the dialog closes.
        activity.showingTrackInfo = false;
    }
}
