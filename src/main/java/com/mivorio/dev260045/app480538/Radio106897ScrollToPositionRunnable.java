/*
 * When run, scrolls the track-info ScrollView back to the vertical offset stored in
 * radio.trackInfoScrollY, with the horizontal offset held at zero.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106897ScrollToPositionRunnable implements Runnable {

	final Radio106897 radio;
	final ScrollView view;

	Radio106897ScrollToPositionRunnable(final Radio106897 host, final ScrollView scrollView) {
		radio = host;
		view = scrollView;
	}

	@Override
	public final void run() {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
