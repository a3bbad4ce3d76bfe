/*
 * Clears the track-info flag on any dialog button click; the which index is ignored, so every
 * button behaves alike.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class PlaybackClickListener
  implements DialogInterface.OnClickListener
{
  final Radio106862 radio;

  PlaybackClickListener(Radio106862 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
