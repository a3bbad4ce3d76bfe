/*
 * Runnable posted when track info can't be fetched: it removes dialog 3 and shows a long toast
 * with the unable_to_get_track_info text.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106922ErrorToast implements Runnable {
    Radio106922ErrorToast(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        // The toast follows removal of dialog 3.
        Toast toast = Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }

    final Radio106922 radio;
}
