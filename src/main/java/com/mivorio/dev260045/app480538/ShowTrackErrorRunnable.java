/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched, on the
 * Radio106897 host.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class ShowTrackErrorRunnable implements Runnable {

	final Radio106897 radio;

	ShowTrackErrorRunnable(final Radio106897 host) {
		radio = host;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
