/*
 * Runnable that flips the current-time view between visible and invisible on each run, using
 * pendingRefresh as the phase flag. It does nothing while timeCurrentView is null, and the flag
 * stays unchanged in that case.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106922BlinkTask implements Runnable {
    Radio106922BlinkTask(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void run() {
        if(radio.timeCurrentView != null) {
            if(radio.pendingRefresh) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else
            {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.pendingRefresh = ! radio.pendingRefresh;
        }
    }

    final Radio106922 radio;
}
