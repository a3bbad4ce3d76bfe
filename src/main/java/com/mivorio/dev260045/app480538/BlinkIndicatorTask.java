/*
 * Toggles the time view between visible and invisible on each run, flipping extraFlag after
 * applying it; does nothing while timeView is null.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class BlinkIndicatorTask
  implements Runnable
{
  final Radio106867 radio;

  BlinkIndicatorTask(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void run()
  {
    if (this.radio.timeView != null) {
      if (this.radio.extraFlag)
        this.radio.timeView.setVisibility(View.VISIBLE);
      else {
        this.radio.timeView.setVisibility(View.INVISIBLE);
      }
      this.radio.extraFlag = (!this.radio.extraFlag);
    }
  }
}
