/*
 * Clears the activity's showingTrackInfo flag when any dialog button is pressed; the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class ButtonClickListener implements DialogInterface.OnClickListener {
  final Radio106846 radio;

  ButtonClickListener(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    radio.showingTrackInfo = false;
  }
}
