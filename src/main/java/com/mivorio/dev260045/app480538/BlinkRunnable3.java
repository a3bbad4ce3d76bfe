package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Each run flips timeCurrentView's visibility, with restoredFlag holding the next state.
 */
final class BlinkRunnable3 implements Runnable {
  final Radio106852 radio;

  BlinkRunnable3(Radio106852 radio) {
    this.radio = radio;
  }

  @Override
  public void run() {
    if (radio.timeCurrentView != null) {
      if (radio.restoredFlag) {
        radio.timeCurrentView.setVisibility(View.VISIBLE);
      } else {
        radio.timeCurrentView.setVisibility(View.INVISIBLE);
      }
      radio.restoredFlag = !radio.restoredFlag;
    }
  }
}
