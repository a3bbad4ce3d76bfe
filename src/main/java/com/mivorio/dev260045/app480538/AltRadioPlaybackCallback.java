/*
 * Passes a successful metadata load to showTrackInfo for the stored item; on error it keeps the
 * returned HTML only for certain codes.
 */
package com.mivorio.dev260045.app480538;

final class AltRadioPlaybackCallback
  implements ItemLoadListener
{
  final Radio106867 radio;
  final AudioItem item;

  AltRadioPlaybackCallback(Radio106867 radio, AudioItem item)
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
    this.radio.lastHtml = html;
  }

  @Override
  public final void onLoaded(TrackMetadata metadata)
  {
    this.radio.showTrackInfo(this.item, metadata);
  }
}
