/*
 * Receives loaded metadata for one audio item, fills the activity's track-info fields from it and
 * the item, then clears the request and metadata task and shows dialog 2 in place of dialog 3.
 */
package com.mivorio.dev260045.app480538;

final class RadioItemInfoListener
  implements MetadataListener
{
  final Radio106862 radio;
  final AudioItem item;

  RadioItemInfoListener(Radio106862 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onMetadataLoaded(TrackInfo trackInfo)
  {
    this.radio.removeDialog(3); this.radio.gettingTrackInfo = null;
    this.radio.trackInfoTitle = this.item.getTitle();
    // A null trackInfo blanks artist, album and year so values from an earlier item never carry
    // over.
    if (null != trackInfo) {
      this.radio.trackInfoArtist = trackInfo.getArtist();
      this.radio.trackInfoAlbum = trackInfo.getAlbum();
      this.radio.trackInfoYear = trackInfo.getYear();
    } else {
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
    }
    this.radio.trackInfoShoutcast = ""; this.radio.trackInfoDescription = this.item.getDescription(); this.radio.trackInfoScrollY = 0; this.radio.showingTrackInfo = true; this.radio.metadataTask = null; this.radio.showDialog(2);
  }
}
