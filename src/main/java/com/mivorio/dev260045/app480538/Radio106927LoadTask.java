package com.mivorio.dev260045.app480538;

/**
 * Runnable that swaps dialog 3 for dialog 2 once metadata for an item has loaded. It applies the
 * metadata, resets the scroll offset and marks the dialog shown. Finally it passes the item's URI
 * to isNewTrack.
 */
final class Radio106927LoadTask implements Runnable {
    Radio106927LoadTask(Radio106927 radio106927, AudioItem audioitem, TrackMetadata shoutcastinfo) {
        radio = radio106927;
        item = audioitem;
        result = shoutcastinfo;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.applyTrackMetadata(item, result);
        radio.listOffset = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isNewTrack(item.getUri());
    }

    final AudioItem item;
    final Radio106927 radio;
    final TrackMetadata result;
}
