package com.mivorio.dev260045.app480538;

final class Radio106947PlayRunnable implements Runnable {
    Radio106947PlayRunnable(Radio106947 radio, AudioItem item, TrackMetadata info) {
        this.radio = radio;
        this.item = item;
        this.info = info;
    }

    /**
     * The progress dialog is removed first, and showingTrackInfo is set before the track info
     * dialog shows.
     */
    public final void run() {
        radio.removeDialog(Radio106947.DIALOG_GETTING_TRACK_INFO);
        radio.setTrackInfo(item, info);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(Radio106947.DIALOG_TRACK_INFO);
    }

    final Radio106947 radio;
    final AudioItem item;
    final TrackMetadata info;
}
