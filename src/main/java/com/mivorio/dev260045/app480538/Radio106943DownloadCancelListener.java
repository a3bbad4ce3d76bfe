/*
 * On dialog cancel, stops currentLoader with interruption allowed, nulls the loader and
 * pendingItem, and removes dialog 3; with no loader running, the cancel is ignored.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106943DownloadCancelListener implements DialogInterface.OnCancelListener {
    private final Radio106943 radio;
    Radio106943DownloadCancelListener(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if(radio.currentLoader != null) {
            radio.currentLoader.cancel(true);
            radio.currentLoader = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
