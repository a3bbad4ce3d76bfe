/*
 * Shows dialog 2 for one AudioItem with only its title and description. It first removes dialog 3
 * and clears the pending item and task, and it blanks the artist, album, year and shoutcast
 * fields.
 */
package com.mivorio.dev260045.app480538;

final class PlayRunnable implements Runnable {
  final Radio106846 radio;
  final AudioItem item;

  PlayRunnable(Radio106846 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void run() {
    radio.removeDialog(3);
    radio.pendingItem = null;

    radio.pendingTask = null;

    radio.trackInfoTitle = item.getTitle();
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getDescription();

    // Resets the scroll so the dialog opens at the top, not at the previous track's offset.
    radio.trackScrollY = 0;
    radio.showingTrackInfo = true;
    radio.showDialog(2);
  }
}
