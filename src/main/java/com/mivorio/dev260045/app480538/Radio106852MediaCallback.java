/*
 * Shows a loaded item's metadata as track info for a Radio106852. On error code -1 or -3 it
 * records the url in lastTrackUrl; it ignores every other code.
 */
package com.mivorio.dev260045.app480538;

final class Radio106852MediaCallback implements ItemLoadListener {
  final Radio106852 radio;
  final AudioItem item;

  Radio106852MediaCallback(Radio106852 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void onLoaded(TrackMetadata metadata) {
    radio.showTrackInfo(item, metadata);
  }

  @Override
  public void onError(String url, int error) {
    String message = "onError: " + error + " for: " + url;
    switch (error) {
      case -3:
      case -1:
        radio.lastTrackUrl = url;
        break;
      default:
        break;
    }
  }
}
