/*
 * Updates the position display from the audio service on each run. It reposts positionUpdater 1000
 * ms later only while the service is playing, so the loop stops by itself when playback stops. A
 * position of -1 is shown as 0:00. It posts on the seek bar when there is one and on
 * timeCurrentView otherwise, and with no service it does nothing.
 */
package com.mivorio.dev260045.app480538;

final class Radio106947ProgressRunnable implements Runnable {
    Radio106947ProgressRunnable(Radio106947 radio) {
        this.radio = radio;
    }

    public final void run() {
        if(radio.audioService != null) {
            if(radio.seekBar != null) {
                int position = radio.audioService.getPosition();
                if(position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(Radio106947.formatTime(position));
                }
                else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                if(radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000);
                }
            }
            else {
                int position = radio.audioService.getPosition();
                if(position != -1) {
                    radio.setTimeText(Radio106947.formatTime(position));
                }
                else {
                    radio.setTimeText("0:00");
                }
                if(radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(radio.positionUpdater, 1000);
                }
            }
        }
    }

    final Radio106947 radio;
}
