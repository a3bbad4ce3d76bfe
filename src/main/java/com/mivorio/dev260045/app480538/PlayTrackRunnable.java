package com.mivorio.dev260045.app480538;

/**
 * Worker thread that shows the track info dialog for an item.
 */
final class PlayTrackRunnable implements Runnable
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /** The audio item. */
    final AudioItem item;

    /** The retrieved Shoutcast info. */
    final TrackMetadata callback;

    /**
     * Default constructor that saves instance references to the parameters.
     * 
     * @param a
     *            Reference to the calling Activity instance.
     * @param i
     *            The audio item.
     * @param s
     *            The retrieved Shoutcast info.
     */
    PlayTrackRunnable( Radio106841 a, AudioItem i, TrackMetadata s )
    {
        activity = a;
        item = i;
        callback = s;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // Remove the current progress dialog if showing.
        activity.removeDialog( 3 );

        // Apply the Shoutcast info to this item.
        Radio106841.fillTrackInfo( activity, item, callback );

        // Reset the track info information properly.
        Radio106841.resetTrackInfoScroll( activity );

        activity.showingTrackInfo = true;

        // Show the current track information dialog.
        activity.showDialog( 2 );

        // Load the track info for the item.
        Radio106841.isNewUrl( activity, item.getUri() );
    }
}
