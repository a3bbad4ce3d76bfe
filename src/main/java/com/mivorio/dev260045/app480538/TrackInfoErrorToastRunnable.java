/*
 * Closes dialog 3 on the radio activity, then uses a long toast to tell the user the track info
 * could not be fetched.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class TrackInfoErrorToastRunnable implements Runnable {
    final Radio106872 radio;

    TrackInfoErrorToastRunnable(final Radio106872 parent) {
        radio = parent;
    }

    public void run() {
        // Remove loading dialog
        radio.removeDialog(3);

        // Report to user
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
