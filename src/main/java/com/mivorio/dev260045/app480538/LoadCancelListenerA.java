package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class LoadCancelListenerA implements DialogInterface.OnCancelListener {
    final Radio106872 radio;

    LoadCancelListenerA(final Radio106872 parent) {
        radio = parent;
    }

    /**
     * Cancelling the loading dialog interrupts the load task, resets load and track state, then
     * removes the dialog. With no task, nothing happens.
     */
    public void onCancel(final DialogInterface dialog) {
        // Check if the loader task is real
        if (radio.loadTask != null) {
            // Cancel the task
            radio.loadTask.cancel(true);
            Radio106872.clearLoadTask(radio);
            Radio106872.clearPendingItem(radio);

            // Remove dialog
            radio.removeDialog(3);
        }
    }
}
