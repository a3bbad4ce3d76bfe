/*
 * Swaps the host's dialog 3 for the track-info dialog 2 for one item. The metadata is applied, the
 * scroll offset reset to the top and showingTrackInfo set, all before showDialog runs.
 */
package com.mivorio.dev260045.app480538;

final class Radio106945PlayTrackRunnable implements Runnable {
    private final Radio106945 radio;
    private final AudioItem item;
    private final TrackMetadata callback;

    Radio106945PlayTrackRunnable(Radio106945 radio, AudioItem item, TrackMetadata callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    public final void run() {
        radio.removeDialog(3);
        radio.applyTrackMetadata(item, callback);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
