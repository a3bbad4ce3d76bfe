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
        Radio106902.dismissProgress(radio);
        // clearTrackInfo runs first, so only the title and url set below reach the dialog.
        Radio106902.clearTrackInfo(radio);

        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoStation = item.getUrl();

        Radio106902.updateTrackInfoState(radio);
        // Set before showDialog(2); the dialog's OK and cancel listeners reset it.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
