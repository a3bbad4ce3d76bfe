/*
 * When a dialog is cancelled, stops Radio106846's pending task, letting it be interrupted if
 * running, then clears the task and its item and removes dialog 3. With no pending task, nothing
 * happens.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106846CancelTaskListener implements DialogInterface.OnCancelListener {
  final Radio106846 radio;

  Radio106846CancelTaskListener(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (radio.pendingTask != null) {
      radio.pendingTask.cancel(true);
      radio.pendingTask = null;
      radio.pendingItem = null;
      radio.removeDialog(3);
    }
  }
}
