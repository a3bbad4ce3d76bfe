/*
 * On cancellation of the attached dialog, cancels the host's running info task with interruption,
 * clears infoTask and trackInfoItem, and removes dialog 3; without a running task nothing happens.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class CancelTaskOnCancelListenerB		implements DialogInterface.OnCancelListener {

	final Radio106917 radio;

	CancelTaskOnCancelListenerB(final Radio106917 host) {
		radio = host;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (radio.infoTask != null) {
			radio.infoTask.cancel(true);
			radio.infoTask = null;
			radio.trackInfoItem = null;
			radio.removeDialog(3);
		}
	}
}
