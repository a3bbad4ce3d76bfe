/*
 * Cancelling the dialog clears radio.showingTrackInfo, just as ClickFlagListener does on a button
 * press.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnCancelListener {
    final Radio106887 radio;
    DismissFlagListener(Radio106887 r) { radio = r; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
