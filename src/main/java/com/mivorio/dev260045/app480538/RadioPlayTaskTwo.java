/*
 * Runnable that shows fetched metadata for an item on Radio106862. It closes dialog 3, fills the
 * track info fields, sets the scroll to 0 and opens dialog 2. It then reports the item's URI to
 * hasChangedTrack.
 */
package com.mivorio.dev260045.app480538;

final class RadioPlayTaskTwo implements Runnable {
    final Radio106862 radio;
    final AudioItem item;
    final TrackMetadata trackInfo;
    
    RadioPlayTaskTwo(Radio106862 r, AudioItem i, TrackMetadata t) {
        radio = r;
        item = i;
        trackInfo = t;
    }
    
    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.setTrackInfo(item, trackInfo);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.hasChangedTrack(item.getUri());
    }
}
