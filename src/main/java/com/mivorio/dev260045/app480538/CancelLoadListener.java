package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Radio106887 radio;
    CancelLoadListener(Radio106887 r) { radio = r; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.loadTask != null) {
            radio.loadTask.cancel(true);
            Radio106887.prepareInfoDialog(radio);
            Radio106887.resetInfoFields(radio);
            radio.removeDialog(3);
        }
    }
}
