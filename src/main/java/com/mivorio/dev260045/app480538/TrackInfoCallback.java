package com.mivorio.dev260045.app480538;

/**
 * Listens for the completion of audio metadata being loaded.
 */
final class TrackInfoCallback implements MetadataListener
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
     * @param song
     *            The audio item to load metadata.
     */
    TrackInfoCallback( Radio106841 a, AudioItem song )
    {
        activity = a;
        item = song;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo metadata)
    {
        // Remove the current progress dialog and reset track information
        // properly.
        activity.removeDialog( 3 );
        Radio106841.clearTrackInfoItem( activity );
        activity.trackInfoTitle = item.getTitle();

        // Set metadata if available.
        if ( metadata != null )
        {
            activity.trackInfoArtist = metadata.getArtist();
            activity.trackInfoAlbum = metadata.getAlbum();
            activity.trackInfoYear = metadata.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The Shoutcast field is always blank for file metadata.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Fields are filled before the dialog is prepared, the views refreshed and the dialog
        // shown, so it opens with the new values.
        Radio106841.resetTrackInfoScroll( activity );
        activity.showingTrackInfo = true;
        Radio106841.clearInfoTask( activity );
        // Track info dialog.
        activity.showDialog( 2 );
    }
}
