/*
 * Removes dialog 3, then shows a long toast with the unable_to_get_track_info string on the
 * activity.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
  final Radio106846 radio;

  ToastRunnable(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void run() {
    radio.removeDialog(3);
    Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
