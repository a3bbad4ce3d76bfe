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
    // Track info is filled and its scroll reset before the flag is set and dialog 2 shown. The
    // now-playing title is left alone: it follows the service, not this dialog.
    this.radio.removeDialog(3);
    this.radio.fillTrackInfo(this.item, this.metadata);
    this.radio.listScrollY = 0;
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(2);
  }
}
