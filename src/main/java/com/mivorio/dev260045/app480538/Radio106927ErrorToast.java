package com.mivorio.dev260045.app480538;

import android.widget.Toast;

/**
 * Runnable posted when track info can't be loaded: it removes dialog 3 and shows a long toast with
 * the unable_to_get_track_info text.
 */
final class Radio106927ErrorToast implements Runnable {
    Radio106927ErrorToast(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        // The toast follows removal of dialog 3.
        Toast toast = Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }

    final Radio106927 radio;
}
