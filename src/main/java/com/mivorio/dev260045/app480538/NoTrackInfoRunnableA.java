package com.mivorio.dev260045.app480538;

/**
 * A runnable that runs if no track metadata is available
 */
final class NoTrackInfoRunnableA implements Runnable {
    /**
     * The parent reference
     */
    final Radio106872 radio;

    /**
     * Reference to the audio item
     */
    final AudioItem item;

    /**
     * Construct with a reference to the item
     */
    NoTrackInfoRunnableA(final Radio106872 parent, final AudioItem track) {
        radio = parent;
        item = track;
    }

    /**
     * Updates dialogs and track info data
     */
    public void run() {
        // Reset the task
        radio.removeDialog(3);
        // The pending item and load task are cleared before the new fields are filled.
        Radio106872.clearPendingItem(radio);
        Radio106872.clearLoadTask(radio);

        // Save the track info
        radio.trackInfoTitle = item.getTitle();
        // Only the title and description come from the item. Every metadata field is set empty, so the
        // dialog shows just the title.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();

        // The dialog opens scrolled to the top
        Radio106872.resetTrackInfoScrollY(radio);

        // Flag so we know something is showing
        radio.showingTrackInfo = true;

        // Show the dialog
        radio.showDialog(2);
    }
}
