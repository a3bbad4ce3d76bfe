package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Dialog cancel listener for the loading progress dialog.
 * Cancels the running loadTask, clears track info, dismisses progress,
 * and removes the dialog.
 */
final class Radio106902TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio106902 radio;

    Radio106902TaskCancelListener(Radio106902 r) { this.radio = r; }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no loadTask nothing is cleaned up, not even dialog 3.
        if (radio.loadTask != null) {
            // cancel(true) may interrupt the task's thread; AsyncTask then calls onCancelled
            // instead of onPostExecute.
            radio.loadTask.cancel(true);
            radio.loadTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
