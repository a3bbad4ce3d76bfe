/*
 * Receives tag metadata for an item of a Radio106852, closes progress dialog 3 and opens track
 * info dialog 2. The dialog shows the item's title and description plus the tags, scrolled to the
 * top.
 */
package com.mivorio.dev260045.app480538;

final class Radio106852ResolveCallback implements MetadataListener {
  final Radio106852 radio;
  final AudioItem item;

  Radio106852ResolveCallback(Radio106852 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void onMetadataLoaded(TrackInfo result) {
    radio.removeDialog(3);
    radio.pendingTrackItem = null;

    radio.trackInfoTitle = item.getTitle();
    if (result != null) {
      radio.trackInfoArtist = result.getArtist();
      radio.trackInfoAlbum = result.getAlbum();
      radio.trackInfoYear = result.getYear();
    } else {
      radio.trackInfoArtist = "";
      radio.trackInfoAlbum = "";
      radio.trackInfoYear = "";
    }
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getDescription();

    radio.trackInfoScrollY = 0;
    radio.showingTrackInfo = true;
    radio.activeTask = null;
    radio.showDialog(2);
  }
}
