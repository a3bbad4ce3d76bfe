/*
 * Makes timeCurrentView blink, with resumePending holding the blink phase between runs.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106892BlinkRunnable implements Runnable {
    final Radio106892 radio;
    Radio106892BlinkRunnable(Radio106892 r) { radio = r; }

    @Override
    public final void run() {
        // With no view nothing happens, and the phase is not flipped.
        if (radio.timeCurrentView != null) {
            if (radio.resumePending) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.resumePending = !radio.resumePending;
        }
    }
}
