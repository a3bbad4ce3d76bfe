/*
 * On dialog cancel, stops any running task with interruption and clears the task, pending item and
 * dialog 3; with no task it does nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class AltTaskCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio106867 radio;

  AltTaskCancelListener(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    if (null != this.radio.currentTask) {
      this.radio.currentTask.cancel(true);
      this.radio.currentTask = null;
      this.radio.pendingItem = null;
      this.radio.removeDialog(3);
    }
  }
}
