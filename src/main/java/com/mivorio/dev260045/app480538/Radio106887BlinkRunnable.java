/*
 * Makes the time view blink, with pendingStart holding the blink phase between runs.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106887BlinkRunnable implements Runnable {
    final Radio106887 radio;
    Radio106887BlinkRunnable(Radio106887 r) { radio = r; }

    @Override
    public final void run() {
        // With no view nothing happens, and the phase is not flipped.
        if (radio.timeView != null) {
            if (radio.pendingStart) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            radio.pendingStart = !radio.pendingStart;
        }
    }
}
