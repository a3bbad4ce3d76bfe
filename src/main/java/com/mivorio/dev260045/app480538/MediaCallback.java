/*
 * Receives the outcome of loading metadata for one AudioItem: on success it passes the radio, the
 * item and the metadata to Radio106846.postTrackInfo; on failure its only effect is the lastHtml
 * update below.
 */
package com.mivorio.dev260045.app480538;

final class MediaCallback implements ItemLoadListener {
  final Radio106846 radio;
  final AudioItem item;

  MediaCallback(Radio106846 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void onLoaded(TrackMetadata metadata) {
    Radio106846.postTrackInfo(radio, item, metadata);
  }

  @Override
  public void onError(String url, int error) {
    String message = "onError: " + error + " for: " + url;
    switch (error) {
      // Only codes -3 and -1 record the url in lastHtml; other codes are ignored.
      case -3:
      case -1:
        radio.lastHtml = url;
        break;
      default:
        break;
    }
  }
}
