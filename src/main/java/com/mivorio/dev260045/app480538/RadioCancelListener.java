/*
 * Dialog cancel listener that clears showingTrackInfo on Radio106852, so the screen no longer
 * counts the track info dialog as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class RadioCancelListener implements DialogInterface.OnCancelListener {
    final Radio106852 radio;
    
    RadioCancelListener(Radio106852 r) {
        radio = r;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
