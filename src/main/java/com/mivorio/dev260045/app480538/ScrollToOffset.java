/*
 * Scrolls the given ScrollView to the activity's saved trackInfoScrollY, with x fixed at zero,
 * whenever this Runnable runs.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class ScrollToOffset
  implements Runnable
{
  final Radio106862 radio;
  final ScrollView scrollView;

  ScrollToOffset(Radio106862 radio, ScrollView scrollView)
  {
    this.radio = radio;
    this.scrollView = scrollView;
  }

  @Override
  public final void run()
  {
    this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
