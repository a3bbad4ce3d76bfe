/*
 * Fills the track info fields for one AudioItem from the resolved metadata, then shows dialog 2
 * after removing dialog 3. A null TrackInfo leaves artist, album and year as empty strings rather
 * than null.
 */
package com.mivorio.dev260045.app480538;

final class ResolveCallback implements MetadataListener {
  final Radio106846 radio;
  final AudioItem item;

  ResolveCallback(Radio106846 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void onMetadataLoaded(TrackInfo info) {
    radio.removeDialog(3);
    radio.pendingItem = null;

    radio.trackInfoTitle = item.getTitle();
    if (info != null) {
      radio.trackInfoArtist = info.getArtist();
      radio.trackInfoAlbum = info.getAlbum();
      radio.trackInfoYear = info.getYear();
    } else {
      radio.trackInfoArtist = "";
      radio.trackInfoAlbum = "";
      radio.trackInfoYear = "";
    }
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getDescription();

    // Reset so that ScrollRunnable, which reads trackScrollY when it runs, scrolls the new dialog
    // to the top.
    radio.trackScrollY = 0;
    radio.showingTrackInfo = true;
    radio.pendingTask = null;
    radio.showDialog(2);
  }
}
