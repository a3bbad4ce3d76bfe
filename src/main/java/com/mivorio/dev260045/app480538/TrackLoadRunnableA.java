package com.mivorio.dev260045.app480538;

/**
 * A Runnable that shows the loaded info for a track
 */
final class TrackLoadRunnableA implements Runnable {
    /**
     * The local item
     */
    final AudioItem item;

    /**
     * The track metadata
     */
    final TrackMetadata info;

    /**
     * The parent radio
     */
    final Radio106872 radio;

    /**
     * Create a new instance
     */
    TrackLoadRunnableA(Radio106872 parent, AudioItem track, TrackMetadata metadata) {
        // Init the task
        radio = parent;
        item = track;
        info = metadata;
    }

    /**
     * The loading dialog is removed and the views are refreshed before the info dialog is shown.
     * The title is set last, from the item id.
     */
    public void run() {
        // Remove Loading dialog
        radio.removeDialog(3);

        // Load the track info and refresh the views
        Radio106872.loadTrackInfo(radio, item, info);
        Radio106872.refreshTrackInfoViews(radio);

        // Flag so we know something is showing
        radio.showingTrackInfo = true;

        // Show the dialog
        radio.showDialog(2);

        Radio106872.setTrackTitle(radio, item.getId());
    }
}
