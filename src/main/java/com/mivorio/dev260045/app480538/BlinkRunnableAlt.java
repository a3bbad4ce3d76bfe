/*
 * Toggles the visibility of the radio screen's current-time view on each run, so posting it
 * repeatedly makes the time blink; it does nothing while that view is null.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {
    final Radio106937 radio;

    BlinkRunnableAlt(Radio106937 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        if (this.radio.timeCurrent != null) {
            if (this.radio.stateFlag) {
                this.radio.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                this.radio.timeCurrent.setVisibility(View.INVISIBLE);
            }
            // Flipping the flag after applying it means the next run shows the opposite state.
            this.radio.stateFlag = !this.radio.stateFlag;
        }
    }
}
