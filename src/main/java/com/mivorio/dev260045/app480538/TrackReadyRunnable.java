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
        // Dialog 3 is removed and the track fields are filled before dialog 2 is shown, so it
        // opens with the new values.
        this.radio.removeDialog(3);
        Radio106932.applyTrackInfo(this.radio, this.item, this.callback);
        Radio106932.updateTrackInfoView(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        Radio106932.setTrackTitle(this.radio, this.item.getId());
    }
}
