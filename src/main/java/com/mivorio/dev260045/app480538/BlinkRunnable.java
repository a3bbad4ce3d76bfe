package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Worker thread that updates the current time view to either be hidden
 * or shown based on the current animation state.
 */
final class BlinkRunnable implements Runnable
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that saves the calling Activity reference.
     * 
     * @param a
     *            Reference to the calling Activity instance.
     */
    BlinkRunnable( Radio106841 a )
    {
        activity = a;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // With no view, nothing changes and blinkOn is not flipped, so the next run starts from
        // the same state.
        if ( activity.currentTimeView != null )
        {
            // Set the view state.
            if ( activity.pendingFlag )
            {
                activity.currentTimeView.setVisibility( View.VISIBLE );
            } else
            {
                // INVISIBLE rather than GONE keeps the view's layout space, so nearby views do not
                // shift while blinking.
                activity.currentTimeView.setVisibility( View.INVISIBLE );
            }
            // Flip the animation state.
            activity.pendingFlag = activity.pendingFlag ? false : true;
        }
    }
}
