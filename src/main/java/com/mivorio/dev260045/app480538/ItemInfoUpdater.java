/*
 * Shows dialog 2 for an item using only its title and description, blanking artist, album, year
 * and shoutcast after removing dialog 3 and clearing the request and metadata task.
 */
package com.mivorio.dev260045.app480538;

final class ItemInfoUpdater
  implements Runnable
{
  final Radio106862 radio;
  final AudioItem item;

  ItemInfoUpdater(Radio106862 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.radio.removeDialog(3); this.radio.gettingTrackInfo = null; this.radio.metadataTask = null;
    this.radio.trackInfoTitle = this.item.getTitle(); this.radio.trackInfoArtist = ""; this.radio.trackInfoAlbum = ""; this.radio.trackInfoYear = ""; this.radio.trackInfoShoutcast = ""; this.radio.trackInfoDescription = this.item.getDescription(); this.radio.trackInfoScrollY = 0; this.radio.showingTrackInfo = true; this.radio.showDialog(2);
  }
}
