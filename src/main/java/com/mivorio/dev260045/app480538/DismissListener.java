/*
 * Clears showingTrackInfo when a dialog is cancelled, by back key or outside touch, which is what
 * the button listener does on a click.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {
  final Radio106846 radio;

  DismissListener(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    radio.showingTrackInfo = false;
  }
}
