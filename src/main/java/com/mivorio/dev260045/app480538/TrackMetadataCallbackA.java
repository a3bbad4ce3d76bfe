package com.mivorio.dev260045.app480538;

/**
 * Callback that receives the metadata of a track
 */
final class TrackMetadataCallbackA implements MetadataListener {
    final Radio106872 radio;
    final AudioItem item;

    TrackMetadataCallbackA(final Radio106872 parent, final AudioItem track) {
        radio = parent;
        item = track;
    }

    /**
     * The title and extra always come from the item. Artist, album and year come from info when it
     * is present.
     */
    public void onMetadataLoaded(final TrackInfo info) {
        // Remove loading dialog and reset the track info
        radio.removeDialog(3);
        Radio106872.resetTrackInfo(radio);

        // Save the track info
        radio.trackInfoTitle = item.getTitle();
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        }
        else {
            // A null info still shows the dialog, with artist, album and year empty.
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // The Shoutcast text is always blank on this path.
        radio.trackInfoShoutcast = "";
        radio.trackInfoExtra = item.getExtra();

        // Load the track views using the new variables
        Radio106872.refreshTrackInfoViews(radio);

        // Flag so we know something is showing
        radio.showingTrackInfo = true;

        // Clean up the load state
        Radio106872.resetLoadState(radio);

        // Show the dialog
        radio.showDialog(2);
    }
}
