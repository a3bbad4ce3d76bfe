/*
 * Runnable that removes dialog 3, applies the captured metadata via setTrackInfo, zeroes scrollY
 * and sets showingTrackInfo; unlike PlayTask2 it leaves pendingItem and currentLoader as they are.
 */
package com.mivorio.dev260045.app480538;

/**
 * Shows dialog 2 with the stream's status that was already resolved.
 */
final class Radio106943PlayTask implements Runnable {
    private final Radio106943 radio;
    private final AudioItem item;
    private final TrackMetadata resolved;
    Radio106943PlayTask(final Radio106943 r, final AudioItem i, final TrackMetadata d) {
        radio = r;
        item = i;
        resolved = d;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.setTrackInfo(item, resolved);
        radio.scrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
