/*
 * Runnable that closes dialog 3 on Radio106857 and shows a long toast saying the track info could
 * not be fetched.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class RadioToastTask implements Runnable {
    final Radio106857 radio;
    
    RadioToastTask(Radio106857 r) {
        radio = r;
    }
    
    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
