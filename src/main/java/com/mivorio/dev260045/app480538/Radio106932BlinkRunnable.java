/*
 * Makes the host's current-time view blink: each run shows the view when hasExtra is true and
 * hides it otherwise, then flips hasExtra so the next run does the opposite. With no view, nothing
 * changes.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106932BlinkRunnable implements Runnable {
    final Radio106932 radio;

    Radio106932BlinkRunnable(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        if (this.radio.timeCurrentView != null) {
            if (this.radio.hasExtra) {
                this.radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.radio.hasExtra = !this.radio.hasExtra;
        }
    }
}
