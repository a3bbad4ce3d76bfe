package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106927ErrorToast implements Runnable {
    Radio106927ErrorToast(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio106927 radio106927 = radio;
        int i = R.string.unable_to_get_track_info;
        // Duration 1 is Toast.LENGTH_LONG; the toast follows removal of dialog 3.
        Toast toast = Toast.makeText(radio106927, i, 1);
        toast.show();
    }

    final Radio106927 radio;
}
