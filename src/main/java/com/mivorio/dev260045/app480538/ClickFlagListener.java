/*
 * Any button press on the dialog clears radio.showingTrackInfo, whichever button was pressed.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {
    final Radio106887 radio;
    ClickFlagListener(Radio106887 r) { radio = r; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
