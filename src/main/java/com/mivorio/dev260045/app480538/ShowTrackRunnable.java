package com.mivorio.dev260045.app480538;

/**
 * Worker thread that shows the track info dialog with only the item's title
 * and URL.
 */
final class ShowTrackRunnable implements Runnable
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /** The stream item to retrieved track info for, if available. */
    final AudioItem item;

    /**
     * Default constructor that saves an Activity reference.
     * 
     * @param a
     *            Instance to supply the main thread callback reference.
     * @param i
     *            The item to show the track info for.
     */
    ShowTrackRunnable( Radio106841 a, AudioItem i )
    {
        activity = a;
        item = i;
    }

    @Override
    public final void run()
    {
        // Remove the current progress dialog.
        activity.removeDialog( 3 );

        // Reset track information.
        Radio106841.clearTrackInfoItem( activity );
        Radio106841.clearInfoTask( activity );

        // Reset the track information that can be blank.
        activity.trackInfoTitle = item.getTitle();
        // All other fields are blanked, so nothing from an earlier track remains.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Radio106841.resetTrackInfoScroll( activity );

        // Set before showDialog so the flag is already true while the dialog is open.
        activity.showingTrackInfo = true;

        // Show the current track information dialog.
        activity.showDialog( 2 );
    }
}
