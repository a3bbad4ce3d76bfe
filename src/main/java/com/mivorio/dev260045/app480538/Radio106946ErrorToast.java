/*
 * Removes dialog 3 from Radio106882, then shows a long toast with the unable_to_get_track_info
 * string.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106946ErrorToast implements Runnable
{

    Radio106946ErrorToast(Radio106882 radio)
    {
        this.radio = radio;
    }

    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Radio106882 radio;
}
