package com.mivorio.dev260045.app480538;

import android.widget.Toast;

/**
 * With no item to show track info for, the progress dialog closes and a toast says so.
 */
final class MissingTrackRunnable implements Runnable {

    final Radio106836 activity;

    MissingTrackRunnable(Radio106836 a) {
        activity = a;
    }

    @Override
    public final void run() {
        // Progress dialog.
        activity.removeDialog(Radio106836.DIALOG_TRACK_INFO_PROGRESS);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
