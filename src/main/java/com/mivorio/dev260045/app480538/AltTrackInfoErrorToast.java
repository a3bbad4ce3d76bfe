/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched, using the
 * activity as the context.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class AltTrackInfoErrorToast
  implements Runnable
{
  final Radio106867 radio;

  AltTrackInfoErrorToast(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void run()
  {
    this.radio.removeDialog(3);
    // Dialog 3 goes before the toast.
    Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
