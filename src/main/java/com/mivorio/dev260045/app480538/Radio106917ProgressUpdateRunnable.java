/*
 * Shows the audio service's playback position on the host and reposts itself once a second while
 * the service reports playing. With a seek bar, both the bar and the time text are updated.
 * Without one, only the text changes and timeCurrentView schedules the next run. A position of -1
 * is shown as 0:00.
 */
package com.mivorio.dev260045.app480538;

final class Radio106917ProgressUpdateRunnable		implements Runnable {

	final Radio106917 radio;

	Radio106917ProgressUpdateRunnable(final Radio106917 host) {
		radio = host;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int pos = radio.audioService.getPosition();
				if (pos != -1) {
					radio.seekBar.setProgress(pos);
					radio.setTimeText(TimeFormatter.formatTime(pos));
				} else {
					radio.seekBar.setProgress(pos);
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.progressUpdater, 1000);
				}
			} else {
				int pos = radio.audioService.getPosition();
				if (pos != -1) {
					radio.setTimeText(TimeFormatter.formatTime(pos));
				} else {
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.timeCurrentView.postDelayed(radio.progressUpdater, 1000);
				}
			}
		}
	}
}
