/*
 * Clears showingTrackInfo on the Radio106882 screen when any button of the attached dialog is
 * clicked; the which argument is ignored.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106946ClickListener implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }

    Radio106946ClickListener(Radio106882 radio)
    {
        this.radio = radio;
    }

    final Radio106882 radio;
}
