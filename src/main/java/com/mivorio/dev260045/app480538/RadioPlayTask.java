/*
 * Runnable that shows fetched metadata for an item on Radio106857. It closes dialog 3, fills the
 * track info fields, resets the scroll, sets showingTrackInfo and opens dialog 2. Only then does
 * it pass the item's URI to callHasNewHtml.
 */
package com.mivorio.dev260045.app480538;

final class RadioPlayTask implements Runnable {
    final Radio106857 radio;
    final AudioItem item;
    final TrackMetadata trackInfo;
    
    RadioPlayTask(Radio106857 r, AudioItem i, TrackMetadata t) {
        radio = r;
        item = i;
        trackInfo = t;
    }
    
    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio106857.fillTrackInfo(radio, item, trackInfo);
        Radio106857.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio106857.callHasNewHtml(radio, item.getUri());
    }
}
