/*
 * Clears showingTrackInfo on Radio106947 when the attached dialog is cancelled, so the screen
 * stops treating track info as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106947CancelListener implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }

    Radio106947CancelListener(Radio106947 radio)
    {
        this.radio = radio;
    }

    final Radio106947 radio;
}
