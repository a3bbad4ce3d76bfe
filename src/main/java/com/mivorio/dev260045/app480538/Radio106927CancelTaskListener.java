package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Cancel listener that aborts a pending track-info lookup. It cancels pendingTask with
 * interruption, clears pendingItem and removes dialog 3.
 */
final class Radio106927CancelTaskListener implements DialogInterface.OnCancelListener {
     Radio106927CancelTaskListener(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // If no task is pending, cancelling does nothing.
        if(radio.pendingTask != null) {
            radio.pendingTask.cancel(true);
            radio.pendingTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }

    final Radio106927 radio;
}
