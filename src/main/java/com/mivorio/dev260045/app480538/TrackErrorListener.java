package com.mivorio.dev260045.app480538;

/**
 * ItemLoadListener for a track's metadata.
 * On success, delegates to showTrackInfo.
 * On errors -1 and -3, stores the failed url in lastHtml.
 */
final class TrackErrorListener implements ItemLoadListener {
    final Radio106902 radio;
    final AudioItem item;

    TrackErrorListener(Radio106902 r, AudioItem item) {
        this.radio = r;
        this.item = item;
    }

    /**
     * The result is passed to showTrackInfo unchanged.
     */
    @Override
    public void onLoaded(TrackMetadata result) {
        // Success: schedule the track info display
        radio.showTrackInfo(item, result);
    }

    @Override
    public void onError(String url, int errorType) {
        String error = "onError: " + errorType + " for: " + url;

        // Only error types -3 and -1 record the failing url in lastHtml. Any other type leaves
        // lastHtml as it was.
        switch (errorType) {
            case -3:
            case -1:
                // Remember the url that failed
                radio.lastHtml = url;
                break;
        }
    }
}
