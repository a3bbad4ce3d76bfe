/*
 * Shows the audio service's position on Radio106945 and reposts positionUpdater every 1000 ms
 * while the service reports playing. The full layout sets both seek bar and time text; without a
 * seek bar, only the text is set and timeCurrentView carries the repost. A position of -1 shows as
 * 0:00.
 */
package com.mivorio.dev260045.app480538;

final class Radio106945ProgressUpdateRunnable implements Runnable {
    private final Radio106945 radio;

    Radio106945ProgressUpdateRunnable(Radio106945 radio) {
        this.radio = radio;
    }

    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int position = radio.audioService.getPosition();
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    String time = TimeFormatter.formatTime(position);
                    radio.setTimeText(time);
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    // Once the service stops playing, no repost happens, so the display freezes at
                    // the last value until positionUpdater is posted again.
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
                }
            } else {
                int position = radio.audioService.getPosition();
                if (position != -1) {
                    String time = TimeFormatter.formatTime(position);
                    radio.setTimeText(time);
                } else {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(radio.positionUpdater, 1000L);
                }
            }
        }
    }
}
