package com.mivorio.dev260045.app480538;

/**
 * Worker thread that shows the track info dialog for an item.
 */
final class PlayTrackRunnableB implements Runnable
{

    /** The calling Activity reference. */
    final Radio106846 activity;

    /** The audio item. */
    final AudioItem item;

    /** The retrieved Shoutcast info. */
    final TrackMetadata callback;

    /**
     * Default constructor that saves instance references to the parameters.
     * 
     * @param radio106846radio
     *            Reference to the calling Activity instance.
     * @param audioitem
     *            The audio item.
     * @param shoutcastinfo
     *            The retrieved Shoutcast info.
     */
    PlayTrackRunnableB(Radio106846 radio106846radio, AudioItem audioitem, TrackMetadata shoutcastinfo)
    {
        activity = radio106846radio;
        item = audioitem;
        callback = shoutcastinfo;
    }

    /**
     * Posted work, run on the UI thread since it removes and shows dialogs. The info is set and
     * the dialog prepared before it is shown, and loading starts last.
     */
    @Override
    public final void run()
    {
        // Remove the current progress dialog.
        activity.removeDialog( 3 );

        // Set the track information.
        Radio106846.applyTrackMetadata( activity, item, callback );

        // Reset the track information dialog.
        activity.trackScrollY = 0;

        // Mark the current state.
        activity.showingTrackInfo = true;

        // Show the current track information dialog.
        activity.showDialog( 2 );

        // Load the track info for the item.
        Radio106846.hasNewHtml( activity, item.getUri() );
    }
}
