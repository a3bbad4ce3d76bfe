/*
 * Replaces progress dialog 3 with track info dialog 2 for an item of a Radio106882. It fills the
 * stream info from the given metadata and resets the scroll, then hands the item's uri to
 * checkShoutcastUrl.
 */
package com.mivorio.dev260045.app480538;

final class Radio106882PlayTrackRunnable implements Runnable {
    private final Radio106882 radio;
    private final AudioItem item;
    private final TrackMetadata callback;

    Radio106882PlayTrackRunnable(Radio106882 radio, AudioItem item, TrackMetadata callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    public final void run() {
        radio.removeDialog(3);
        Radio106882.fillStreamInfo(radio, item, callback);
        Radio106882.resetTrackInfoScroll(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio106882.checkShoutcastUrl(radio, item.getUri());
    }
}
