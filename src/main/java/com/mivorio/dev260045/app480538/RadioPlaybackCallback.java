/*
 * Passes a successful metadata load to postTrackInfo for the stored item; on error it keeps the
 * returned HTML only for certain codes.
 */
package com.mivorio.dev260045.app480538;

final class RadioPlaybackCallback
  implements ItemLoadListener
{
  final Radio106862 radio;
  final AudioItem item;

  RadioPlaybackCallback(Radio106862 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onError(String html, int code)
  {
    String str = "onError: " + code + " for: " + html;
    // Only codes -3 and -1 fall through to the assignment; -2 and every other code return early.
    switch (code)
    {
    case -2:
    default:
      return;
    case -3:
    case -1:
    }
    this.radio.lastMetadataHtml = html;
  }

  @Override
  public final void onLoaded(TrackMetadata metadata)
  {
    this.radio.postTrackInfo(this.item, metadata);
  }
}
