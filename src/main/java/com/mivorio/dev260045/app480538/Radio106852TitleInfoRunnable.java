/*
 * Closes progress dialog 3 and clears the pending item and active task. It then opens track info
 * dialog 2 with only the item's title and description, with every tag field emptied.
 */
package com.mivorio.dev260045.app480538;

final class Radio106852TitleInfoRunnable implements Runnable {
  final Radio106852 radio;
  final AudioItem item;

  Radio106852TitleInfoRunnable(Radio106852 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public void run() {
    radio.removeDialog(3);
    radio.pendingTrackItem = null;

    radio.activeTask = null;

    radio.trackInfoTitle = item.getTitle();
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getDescription();

    radio.trackInfoScrollY = 0;
    radio.showingTrackInfo = true;
    radio.showDialog(2);
  }
}
