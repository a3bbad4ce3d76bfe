package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106882BlinkRunnable implements Runnable {
    private final Radio106882 radio;

    Radio106882BlinkRunnable(Radio106882 radio) {
        this.radio = radio;
    }

    /**
     * Each run flips currentTimeView between visible and invisible, and hasPendingDialog holds the
     * next direction. Without the view, nothing changes.
     */
    public final void run() {
        if (radio.currentTimeView != null) {
            if (radio.hasPendingDialog) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.hasPendingDialog = !radio.hasPendingDialog;
        }
    }
}
