package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Runnable that toggles the visibility of the time/current view,
 * creating a blinking effect.
 */
final class Radio106902BlinkRunnable implements Runnable {
    final Radio106902 radio;

    Radio106902BlinkRunnable(Radio106902 r) { this.radio = r; }

    @Override
    public void run() {
        // With no view nothing happens, and the flag is not flipped either.
        if (radio.timeCurrentView != null) {
            // optionsEnabled serves as the blink phase. It is flipped on every run, so visibility
            // alternates.
            if (radio.optionsEnabled) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.optionsEnabled = !radio.optionsEnabled;
        }
    }
}
