package com.mivorio.dev260045.app480538;

final class DeferredPlayStart
  implements Runnable
{
  final Radio106867 radio;
  final AudioItem item;
  final TrackMetadata metadata;

  DeferredPlayStart(Radio106867 radio, AudioItem item, TrackMetadata metadata)
  {
    this.radio = radio;
    this.item = item;
    this.metadata = metadata;
  }

  @Override
  public final void run()
  {
    // Track info is filled and views refreshed before the flag is set and dialog 2 shown; the
    // title comes last, from the url.
    this.radio.removeDialog(3);
    this.radio.showTrackInfo(this.item, this.metadata);
    this.radio.refreshTrackInfoViews();
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(2);
    this.radio.setTrackTitle(this.item.getUrl());
  }
}
