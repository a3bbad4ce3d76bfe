package com.mivorio.dev260045.app480538;

import android.widget.Toast;

/**
 * Worker thread that displays a "Unable to get track info.." toast.
 */
final class UnableToGetTrackInfoToast implements Runnable
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that saves an Activity reference.
     * 
     * @param a
     *            Instance to supply the main thread callback reference.
     */
    UnableToGetTrackInfoToast( Radio106841 a )
    {
        activity = a;
    }

    @Override
    public final void run()
    {
        // Remove the current progress dialog.
        activity.removeDialog( 3 );

        Toast.makeText( activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show();
    }
}
