/*
 * On dialog cancel, stops any pendingTask with interruption allowed, clears the pending task and
 * item, and removes dialog 3; with no pending task it does nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106937DownloadCancelListener implements DialogInterface.OnCancelListener {
    private final Radio106937 radio;
    Radio106937DownloadCancelListener(final Radio106937 r) {
        radio = r;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if(radio.pendingTask != null) {
            radio.pendingTask.cancel(true);
            radio.clearPendingTask();
            radio.clearPendingItem();
            radio.removeDialog(3);
        }
    }
}
