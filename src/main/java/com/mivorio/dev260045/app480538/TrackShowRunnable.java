package com.mivorio.dev260045.app480538;

/**
 * Runnable that shows the track info dialog with minimal data (no metadata loaded).
 */
final class TrackShowRunnable implements Runnable {
    final Radio106902 radio;
    final AudioItem item;

    TrackShowRunnable(Radio106902 r, AudioItem item) {
        this.radio = r;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        // The task is cleared first, so only the title and description set below reach the dialog.
        radio.loadTask = null;

        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();

        radio.trackInfoScrollY = 0;
        // Set before showDialog(2); the dialog's OK and cancel listeners reset it.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
