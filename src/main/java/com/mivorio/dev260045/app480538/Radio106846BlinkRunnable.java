/*
 * Each run shows or hides the current-time view according to the activity's fullscreenEnabled
 * field and then flips that field, so posting it repeatedly makes the view blink.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106846BlinkRunnable implements Runnable {
  final Radio106846 radio;

  Radio106846BlinkRunnable(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void run() {
    if (radio.currentTimeView != null) {
      if (radio.fullscreenEnabled) {
        radio.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        radio.currentTimeView.setVisibility(View.INVISIBLE);
      }
      radio.fullscreenEnabled = !radio.fullscreenEnabled;
    }
  }
}
