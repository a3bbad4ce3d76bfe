/*
 * Clears the host's showingTrackInfo flag when the attached dialog is cancelled, so the host no
 * longer records it as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener   implements DialogInterface.OnCancelListener {

	final Radio106897 radio;

	ResetFlagOnCancelListener(final Radio106897 host) {
		radio = host;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
