/*
 * On dialog cancel, stops any running metadata task with interruption and clears the task, request
 * and dialog 3; with no task it does nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class TaskCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio106862 radio;

  TaskCancelListener(Radio106862 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    if (null != this.radio.metadataTask) {
      this.radio.metadataTask.cancel(true);
      this.radio.metadataTask = null;
      this.radio.gettingTrackInfo = null;
      this.radio.removeDialog(3);
    }
  }
}
