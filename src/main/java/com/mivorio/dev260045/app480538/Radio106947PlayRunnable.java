package com.mivorio.dev260045.app480538;

final class Radio106947PlayRunnable implements Runnable {
    Radio106947PlayRunnable(Radio106947 radio, AudioItem item, TrackMetadata info) {
        this.radio = radio;
        this.item = item;
        this.info = info;
    }

    /**
     * Dialog 3 is removed first, and showingTrackInfo is set before showDialog(2). The item URL is
     * passed on only after the dialog is shown.
     */
    public final void run() {
        radio.removeDialog(3);
        Radio106947.access$3000(radio, item, info);
        Radio106947.access$4400(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio106947.access$3900(radio, item.getUrl());
    }

    final Radio106947 radio;
    final AudioItem item;
    final TrackMetadata info;
}
