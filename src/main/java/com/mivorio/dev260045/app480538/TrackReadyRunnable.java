/*
 * Shows the track info dialog once metadata is ready. It closes dialog 3, lets fillTrackInfo copy
 * the item and metadata into the screen, resets scroll to the top and opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class TrackReadyRunnable implements Runnable {
    final Radio106932 radio;
    final AudioItem item;
    final TrackMetadata callback;

    TrackReadyRunnable(Radio106932 r, AudioItem i, TrackMetadata s) {
        this.radio = r;
        this.item = i;
        this.callback = s;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.fillTrackInfo(this.item, this.callback);
        this.radio.scrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
