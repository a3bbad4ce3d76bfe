package com.mivorio.dev260045.app480538;

/**
 * Shows track info for an item using only its title and description.
 */
final class PlayRunnable3 implements Runnable {
  final Radio106852 radio;
  final AudioItem item;

  PlayRunnable3(Radio106852 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void run() {
    radio.removeDialog(3);
    Radio106852.access$4800(radio);

    Radio106852.access$5200(radio);

    radio.trackInfoTitle = item.getTitle();
    // Cleared so earlier track values don't show.
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoShoutcast = "";
    radio.trackInfoExtra = item.getDescription();

    Radio106852.access$4400(radio);
    radio.showingTrackInfo = true;
    radio.showDialog(2);
  }
}
