/*
 * Cancelling the loading dialog stops the running task, clears the pending item and removes dialog
 * 3. It does nothing when no task is set.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Radio106887 radio;
    CancelLoadListener(Radio106887 r) { radio = r; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.task != null) {
            radio.task.cancel(true);
            radio.task = null;
            radio.trackInfoItem = null;
            radio.removeDialog(3);
        }
    }
}
