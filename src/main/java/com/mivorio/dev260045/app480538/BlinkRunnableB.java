package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Blinks the elapsed time view
 */
final class BlinkRunnableB implements Runnable {
    /**
     * Parent radio
     */
    final Radio106877 radio;

    /**
     * Create a new runnable
     */
    BlinkRunnableB(final Radio106877 parent) {
        // Init
        radio = parent;
    }

    /**
     * Toggles the visibility of the time view
     */
    public void run() {
        // Each run flips visibility once, and repeated posting makes the time blink. With no view,
        // nothing changes and wasStopped is left as it is.
        if (radio.timeCurrentView != null) {
            // Work out new visibility
            if (radio.wasStopped) {
                // wasStopped true means the view was hidden on the last run, so it is shown now.
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Flip the state
            radio.wasStopped = !radio.wasStopped;
        }
    }
}
