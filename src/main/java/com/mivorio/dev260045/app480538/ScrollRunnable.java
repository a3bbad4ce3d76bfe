/*
 * Scrolls the given view to the activity's trackScrollY, read when the runnable runs, and keeps
 * the horizontal offset at 0.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
  final Radio106846 radio;
  final ScrollView view;

  ScrollRunnable(Radio106846 radio, ScrollView view) {
    this.radio = radio;
    this.view = view;
  }

  @Override
  public void run() {
    view.scrollTo(0, radio.trackScrollY);
  }
}
