/*
 * Repeated runs make the current-time view blink. The phase lives in Radio106852's restoredFlag,
 * so it carries over between runs and to any new instance of this runnable.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Each run flips timeCurrentView's visibility, with restoredFlag holding the next state.
 */
final class Radio106852BlinkRunnable implements Runnable {
  final Radio106852 radio;

  Radio106852BlinkRunnable(Radio106852 radio) {
    this.radio = radio;
  }

  @Override
  public void run() {
    // With no view, neither the visibility nor the flag changes, so the phase stays put.
    if (radio.timeCurrentView != null) {
      if (radio.restoredFlag) {
        radio.timeCurrentView.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE keeps the view's room in the layout.
        radio.timeCurrentView.setVisibility(View.INVISIBLE);
      }
      radio.restoredFlag = !radio.restoredFlag;
    }
  }
}
