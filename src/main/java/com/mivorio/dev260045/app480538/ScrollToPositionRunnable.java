package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

/**
 * Worker thread that scrolls the scrolling view to the last vertical position.
 */
final class ScrollToPositionRunnable implements Runnable
{

    /** The calling Activity reference. */
    final Radio106836 activity;

    /** The scrolling view reference. */
    final ScrollView scrollView;

    /**
     * Default constructor that saves instance references to the parameters.
     * 
     * @param a
     *            Reference to the calling Activity instance.
     * @param sv
     *            Reference to the scrolling view.
     */
    ScrollToPositionRunnable( Radio106836 a, ScrollView sv )
    {
        activity = a;
        scrollView = sv;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // The horizontal offset is always 0; only the saved vertical position is restored.
        scrollView.scrollTo( 0, activity.trackInfoScrollY );
    }
}
