/*
 * Runnable that switches Radio106857's current-time view between visible and invisible on each
 * run, using radio.showControls as the phase.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class RadioBlinkTask implements Runnable {
    final Radio106857 radio;
    
    RadioBlinkTask(Radio106857 r) {
        radio = r;
    }
    
    @Override
    public final void run() {
        // With no view the flag is not flipped, so the phase picks up where it stopped.
        if (radio.timeCurrentView != null) {
            if (radio.showControls) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Flipped after use: true shows the view and becomes false, so the next run hides it.
            radio.showControls = radio.showControls == false;
        }
    }
}
