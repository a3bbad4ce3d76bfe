package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106927BlinkTask implements Runnable {
    Radio106927BlinkTask(Radio106927 radio106927) {
        radio = radio106927;
    }

    /**
     * stateChanged flips on each run and picks the blink phase; 4 (INVISIBLE) keeps the view's
     * layout space.
     */
    @Override
    public final void run() {
        if(radio.timeCurrentView != null) {
            if(radio.stateChanged) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else
            {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.stateChanged = !radio.stateChanged;
        }
    }

    final Radio106927 radio;
}
