package com.mivorio.dev260045.app480538;

/**
 * Deferred UI update after a track's metadata has been loaded successfully.
 * Shows the track info dialog.
 */
final class Radio106897TrackLoadRunnable implements Runnable {
    final Radio106897 radio;
    final AudioItem item;
    final TrackMetadata callback;

    Radio106897TrackLoadRunnable(Radio106897 r, AudioItem item, TrackMetadata callback) {
        this.radio = r;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Dialog 3 is removed before dialog 2 is shown.
        radio.removeDialog(3);

        // Populate the track info from the loaded metadata
        radio.setTrackInfo(item, callback);

        // Update activity state and show the info dialog
        radio.trackInfoScrollY = 0;
        // Set before showDialog(2); the dialog's OK and cancel listeners reset it to false.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isDifferentFromLast(item.getId());
    }
}
