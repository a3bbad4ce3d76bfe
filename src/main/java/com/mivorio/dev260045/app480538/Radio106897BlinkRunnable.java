package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Runnable that toggles the visibility of the time/current view,
 * creating a blinking effect.
 */
final class Radio106897BlinkRunnable implements Runnable {
    final Radio106897 radio;

    Radio106897BlinkRunnable(Radio106897 r) {
        radio = r;
    }

    @Override
    public void run() {
        // With no view nothing happens and the flag is not flipped.
        if (radio.timeCurrentView != null) {
            // hasRadioControls serves as the blink phase. It is flipped on every run, so the view
            // alternates visible and invisible.
            if (radio.pendingStart) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.pendingStart = !radio.pendingStart;
        }
    }
}
