/*
 * Clears showingTrackInfo on the Radio106882 screen when the attached dialog is cancelled, so the
 * screen stops treating track info as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106946CancelListener implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }

    Radio106946CancelListener(Radio106882 radio)
    {
        this.radio = radio;
    }

    final Radio106882 radio;
}
