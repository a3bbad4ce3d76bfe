/*
 * Closes progress dialog 3 and opens track info dialog 2 with the given metadata, scrolled to the
 * top.
 */
package com.mivorio.dev260045.app480538;

final class Radio106892PlayTrackRunnable implements Runnable {
    final Radio106892 radio;
    final AudioItem item;
    final TrackMetadata info;
    Radio106892PlayTrackRunnable(Radio106892 r, AudioItem audioItem, TrackMetadata trackMetadata) {
        radio = r; item = audioItem; info = trackMetadata;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio106892.applyTrackMetadata(radio, item, info);
        // Resetting to 0 means the dialog opens at the top rather than at an earlier track's
        // offset.
        radio.scrollY = 0;
        // The flag is set before showDialog(2). The OK and cancel listeners reset it to false.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.differsFromLastHtml(item.getUri());
    }
}
