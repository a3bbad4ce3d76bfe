/*
 * Blinks the current-time view of Radio106945: the view is shown when cancelled is true and hidden
 * otherwise, then the flag flips for the next run. With no view, the flag is left as it is.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106945BlinkRunnable implements Runnable {
    private final Radio106945 radio;

    Radio106945BlinkRunnable(Radio106945 radio) {
        this.radio = radio;
    }

    public final void run() {
        if (radio.timeCurrentView != null) {
            if (radio.cancelled) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.cancelled = !radio.cancelled;
        }
    }
}
