package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106922ErrorToast implements Runnable {
    Radio106922ErrorToast(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio106922 radio106922 = radio;
        int i = R.string.unable_to_get_track_info;
        // Duration 1 is Toast.LENGTH_LONG; the toast follows removal of dialog 3.
        Toast toast = Toast.makeText(radio106922, i, 1);
        toast.show();
    }

    final Radio106922 radio;
}
