package com.mivorio.dev260045.app480538;

/**
 * Shows dialog 2 using metadata that was already resolved, then sets the title from the item's
 * URL.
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
        // Dialog 3 is removed before dialog 2 opens.
        radio.removeDialog(3);
        radio.postTrackInfo(item, resolved);
        radio.showTrackInfoViews();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.setTrackTitle(item.getUrl());
    }
}
