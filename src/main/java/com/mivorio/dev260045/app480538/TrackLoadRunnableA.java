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
     * The loading dialog is removed and the dialog's scroll is reset before the info dialog is shown.
     * The item is last checked against the last bad status page.
     */
    public void run() {
        // Remove Loading dialog
        radio.removeDialog(3);

        // Fill the track info and reset the scroll
        Radio106872.fillTrackInfo(radio, item, info);
        Radio106872.resetTrackInfoScrollY(radio);

        // Flag so we know something is showing
        radio.showingTrackInfo = true;

        // Show the dialog
        radio.showDialog(2);

        Radio106872.hasNewMetadata(radio, item.getUri());
    }
}
