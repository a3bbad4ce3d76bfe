/*
 * Closes dialog 3, hands the item and its metadata to applyTrackMetadata, resets the info scroll,
 * marks track info as showing and then opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class TrackReadyRunnableAlt implements Runnable {
    final Radio106937 radio;
    final AudioItem item;
    final TrackMetadata callback;

    TrackReadyRunnableAlt(Radio106937 r, AudioItem i, TrackMetadata s) {
        this.radio = r;
        this.item = i;
        this.callback = s;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.applyTrackMetadata(this.item, this.callback);
        this.radio.resetTrackInfoScroll();
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
