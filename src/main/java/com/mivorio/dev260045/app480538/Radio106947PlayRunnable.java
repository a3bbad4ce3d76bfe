package com.mivorio.dev260045.app480538;

final class Radio106947PlayRunnable implements Runnable {
    Radio106947PlayRunnable(Radio106947 radio, AudioItem item, TrackMetadata info) {
        this.radio = radio;
        this.item = item;
        this.info = info;
    }

    /**
     * Dialog 3 is removed first, and showingTrackInfo is set before showDialog(2).
     */
    public final void run() {
        radio.removeDialog(3);
        radio.setTrackInfo(item, info);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio106947 radio;
    final AudioItem item;
    final TrackMetadata info;
}
