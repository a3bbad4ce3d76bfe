package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog stops the pending load task, interrupting it if running.
 */
final class CancelTaskOnCancelListener		implements DialogInterface.OnCancelListener {

	final Radio106912 radio;

	CancelTaskOnCancelListener(final Radio106912 host) {
		radio = host;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// With no pending task, cancel has no further effect.
		if (radio.pendingLoadTask != null) {
			radio.pendingLoadTask.cancel(true);
			radio.dismissLoadingState();
			radio.resetTrackInfo();
			radio.removeDialog(3);
		}
	}
}
