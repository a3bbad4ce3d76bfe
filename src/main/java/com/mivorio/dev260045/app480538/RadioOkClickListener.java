/*
 * Dialog click listener that clears showingTrackInfo on Radio106852 when any button is pressed,
 * whatever the value of which.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class RadioOkClickListener implements DialogInterface.OnClickListener {
    final Radio106852 radio;
    
    RadioOkClickListener(Radio106852 r) {
        radio = r;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
