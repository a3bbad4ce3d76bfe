/*
 * Runnable that closes dialog 3 on Radio106852 and shows a long toast saying the track info could
 * not be fetched.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class RadioRemoveDialogTask implements Runnable {
    final Radio106852 radio;
    
    RadioRemoveDialogTask(Radio106852 r) {
        radio = r;
    }
    
    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
