/*
 * Clears the track-info flag when the dialog is cancelled, so the activity no longer treats track
 * info as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class AltPlaybackCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio106867 radio;

  AltPlaybackCancelListener(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    this.radio.showingTrackInfo = false;
  }
}
