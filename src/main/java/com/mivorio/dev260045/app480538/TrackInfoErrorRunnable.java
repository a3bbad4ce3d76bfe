package com.mivorio.dev260045.app480538;

import android.widget.Toast;

/**
 * Runnable that dismisses the progress dialog and shows a toast error message
 * when track info lookup fails.
 */
final class TrackInfoErrorRunnable implements Runnable {
    final Radio106902 radio;

    TrackInfoErrorRunnable(Radio106902 r) { this.radio = r; }

    @Override
    public void run() {
        // Dialog 3 is removed before the toast. No info dialog is shown and showingTrackInfo is
        // left untouched.
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
