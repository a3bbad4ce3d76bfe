/*
 * Closes progress dialog 3 and opens track info dialog 2 with the given metadata, scrolled to the
 * top.
 */
package com.mivorio.dev260045.app480538;

final class Radio106887PlayTrackRunnable implements Runnable {
    final Radio106887 radio;
    final AudioItem item;
    final TrackMetadata info;
    Radio106887PlayTrackRunnable(Radio106887 r, AudioItem audioItem, TrackMetadata trackMetadata) {
        radio = r; item = audioItem; info = trackMetadata;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.applyShoutcastInfo(item, info);
        // Resetting to 0 means the dialog opens at the top rather than at an earlier track's
        // offset.
        radio.trackInfoScrollY = 0;
        // The flag is set before showDialog(2). Dismiss listeners reset it to false.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isNewHtml(item.getUri());
    }
}
