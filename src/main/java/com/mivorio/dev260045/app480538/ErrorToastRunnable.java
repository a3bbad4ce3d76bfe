/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched. Both calls need
 * the UI thread.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
    final Radio106887 radio;
    ErrorToastRunnable(Radio106887 r) { radio = r; }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
