package com.mivorio.dev260045.app480538;

/**
 * Deferred UI update after a track's metadata has been loaded successfully.
 * Shows the track info dialog.
 */
final class TrackLoadRunnableV2 implements Runnable {
    final Radio106912 radio;
    final AudioItem item;
    final TrackMetadata callback;

    TrackLoadRunnableV2(Radio106912 r, AudioItem item, TrackMetadata callback) {
        this.radio = r;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Dialog 3 is removed before dialog 2 is shown.
        radio.removeDialog(3);

        // Populate the track info from the loaded metadata
        Radio106912.showMetadata(radio, item, callback);

        // Update activity state and show the info dialog
        Radio106912.updateTrackInfoState(radio);
        // Set before showDialog(2); the dialog's OK and cancel listeners reset it to false.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio106912.setTrackTitle(radio, item.getId());
    }
}
