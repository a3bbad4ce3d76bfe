/*
 * Swaps progress dialog 3 for track info dialog 2, filled from the given metadata and scrolled to
 * the top. It then passes the item's uri to isNewTrack.
 */
package com.mivorio.dev260045.app480538;

final class Radio106852TrackInfoRunnable implements Runnable {
  final Radio106852 radio;
  final AudioItem item;
  final TrackMetadata result;

  Radio106852TrackInfoRunnable(Radio106852 radio, AudioItem item,
      TrackMetadata result) {
    this.radio = radio;
    this.item = item;
    this.result = result;
  }

  @Override
  public void run() {
    radio.removeDialog(3);
    radio.applyTrackMetadata(item, result);
    radio.trackInfoScrollY = 0;
    radio.showingTrackInfo = true;
    radio.showDialog(2);
    
    radio.isNewTrack(item.getUri());
  }
}
