/*
 * When the attached dialog is cancelled, cancels the host's running load task with interruption,
 * clears loadTask and pendingItem, and removes dialog 3; with no task, nothing happens.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener		implements DialogInterface.OnCancelListener {

	final Radio106897 radio;

	CancelTaskOnCancelListener(final Radio106897 host) {
		radio = host;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (radio.loadTask != null) {
			radio.loadTask.cancel(true);
			radio.loadTask = null;
			radio.pendingItem = null;
			radio.removeDialog(3);
		}
	}
}
