/*
 * Scrolls the given ScrollView to the activity's saved listScrollY, with x fixed at zero, whenever
 * this Runnable runs.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class AltScrollToOffset
  implements Runnable
{
  final Radio106867 radio;
  final ScrollView scrollView;

  AltScrollToOffset(Radio106867 radio, ScrollView scrollView)
  {
    this.radio = radio;
    this.scrollView = scrollView;
  }

  @Override
  public final void run()
  {
    this.scrollView.scrollTo(0, this.radio.listScrollY);
  }
}
