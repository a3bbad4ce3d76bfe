/*
 * When the loading dialog is cancelled, cancels the running task with interruption, drops it and
 * the pending item, and removes dialog 3; with no active task it does nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Radio106932 radio;

    LoadCancelListener(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.radio.activeTask != null) {
            this.radio.activeTask.cancel(true);
            this.radio.activeTask = null;
            this.radio.pendingItem = null;
            this.radio.removeDialog(3);
        }
    }
}
