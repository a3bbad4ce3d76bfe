package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Click listener for the track-info dialog's button; any button index clears showingTrackInfo, the
 * same as a cancel.
 */
final class Radio106927ClickListener implements android.content.DialogInterface.OnClickListener {
    Radio106927ClickListener(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }

    final Radio106927 radio;
}
