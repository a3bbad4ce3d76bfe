/*
 * Removes the DIALOG_GETTING_TRACK_INFO dialog from Radio106947, then shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106947ErrorToast implements Runnable
{

    Radio106947ErrorToast(Radio106947 radio)
    {
        this.radio = radio;
    }

    public final void run()
    {
        radio.removeDialog(Radio106947.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Radio106947 radio;
}
