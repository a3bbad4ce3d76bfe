/*
 * Toggles the current-time view on each run, using the host's ready flag as the blink phase; with
 * no view, the flag stays unchanged.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106917BlinkRunnable implements Runnable {

	final Radio106917 radio;

	Radio106917BlinkRunnable(final Radio106917 host) {
		radio = host;
	}

	@Override
	public final void run() {
		if (radio.timeCurrentView != null) {
			if (radio.ready) {
				radio.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				radio.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			radio.ready = !radio.ready;
		}
	}
}
