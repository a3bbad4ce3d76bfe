package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

/**
 * Worker thread that scrolls the scrolling view to the last vertical position.
 */
final class ScrollToTopRunnable implements Runnable
{

    /** The calling Activity reference. */
    final Radio106841 activity;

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
    ScrollToTopRunnable( Radio106841 a, ScrollView sv )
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
        // Scrolls to the saved trackInfoScrollY, which need not be the top; the horizontal offset
        // is always 0.
        scrollView.scrollTo( 0, activity.trackInfoScrollY );
    }
}
