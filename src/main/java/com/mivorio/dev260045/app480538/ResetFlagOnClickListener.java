/*
 * Clears the host's showingTrackInfo flag when any button of the attached dialog is pressed; the
 * button id is ignored.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class ResetFlagOnClickListener	implements DialogInterface.OnClickListener {

	final Radio106897 radio;

	ResetFlagOnClickListener(final Radio106897 host) {
		radio = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		radio.showingTrackInfo = false;
	}
}
