/*
 * Clears the track-info flag on any dialog button click; the which index is ignored, so every
 * button behaves alike.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class AltPlaybackClickListener
  implements DialogInterface.OnClickListener
{
  final Radio106867 radio;

  AltPlaybackClickListener(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
