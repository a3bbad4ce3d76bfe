/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info text, using the
 * activity as context.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106943ToastTask implements Runnable {
    private final Radio106943 radio;
    Radio106943ToastTask(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
