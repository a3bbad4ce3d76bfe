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
     * The title and description always come from the item. Artist, album and year come from info when it
     * is present.
     */
    public void onMetadataLoaded(final TrackInfo info) {
        // Remove loading dialog and clear the pending item
        radio.removeDialog(3);
        Radio106872.clearPendingItem(radio);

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
        radio.trackInfoDescription = item.getDescription();

        // The dialog opens scrolled to the top
        Radio106872.resetTrackInfoScrollY(radio);

        // Flag so we know something is showing
        radio.showingTrackInfo = true;

        // Clear the load task
        Radio106872.clearLoadTask(radio);

        // Show the dialog
        radio.showDialog(2);
    }
}
