package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Listens for when the currently-shown track info dialog is cancelled.
 */
final class ClearTrackCancelListener implements DialogInterface.OnCancelListener
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that saves the calling Activity reference.
     * 
     * @param a
     *            Reference to the calling Activity instance.
     */
    ClearTrackCancelListener( Radio106841 a )
    {
        activity = a;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Cancel covers back-press or touch outside. ClearTrackClickListener handles buttons, so
        // the flag is cleared on every close path.
        activity.showingTrackInfo = false;
    }
}
