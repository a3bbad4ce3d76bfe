/*
 * Dialog click listener that clears showingTrackInfo on Radio106857 when any button is pressed,
 * whatever the value of which.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class RadioOkClickListenerTwo implements DialogInterface.OnClickListener {
    final Radio106857 radio;
    
    RadioOkClickListenerTwo(Radio106857 r) {
        radio = r;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
