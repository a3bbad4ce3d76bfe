package com.mivorio.dev260045.app480538;

/**
 * Listener for the result of loading track info
 */
final class TrackLoadListenerA implements ItemLoadListener {
    /**
     * Reference to the parent radio
     */
    final Radio106872 radio;

    /**
     * The local item
     */
    final AudioItem item;

    /**
     * Construct with a reference to the item
     */
    TrackLoadListenerA(final Radio106872 parent, final AudioItem track) {
        // Init
        radio = parent;
        item = track;
    }

    /**
     * Pass the loaded info on to the radio
     */
    public void onLoaded(final TrackMetadata info) {
        // Hands off to the radio together with the item this listener was built for.
        Radio106872.deliverTrackInfo(radio, item, info);
    }

    /**
     * Error while trying to load the track
     */
    public void onError(final String from, final int errorType) {
        String error = "onError: " + errorType + " for: " + from;

        // Only error types -3 and -1 record the source in lastBad7Html. Every other type is
        // ignored.
        switch(errorType) {
            // Save the address for these errors
            case -3:
            case -1:
                radio.lastBad7Html = from;
                break;
        }
    }
}
