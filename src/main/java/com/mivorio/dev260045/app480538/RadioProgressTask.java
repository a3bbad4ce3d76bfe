/*
 * Ticker that copies the player's position into Radio106857's seek bar and time text, then posts
 * radio.positionTicker again after 1000 ms while the player is playing. Once the player stops, no
 * further post is made, so the updates end until something posts the ticker again. With no player
 * bound, a run does nothing.
 */
package com.mivorio.dev260045.app480538;

final class RadioProgressTask implements Runnable {
    final Radio106857 radio;
    
    RadioProgressTask(Radio106857 r) {
        radio = r;
    }
    
    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                final int position = radio.audioService.getPosition();

                // A position of -1 shows 0:00 instead of a formatted time.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    Radio106857.callSetTimeText(radio, Radio106857.formatTime(position));
                } else {
                    radio.seekBar.setProgress(position);
                    Radio106857.callSetTimeText(radio, "0:00");
                }
                // Repeats only while playing; a paused or stopped player ends the loop after this
                // update.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionTicker,
                            1000);
                }
            } else {
                Radio106857.isSeekBarEnabled();
                // Without a seek bar only the time text is updated, and the repost goes through
                // timeCurrentView.
                final int position = radio.audioService.getPosition();

                if (position != -1) {
                    Radio106857.callSetTimeText(radio, Radio106857.formatTime(position));
                } else {
                    Radio106857.callSetTimeText(radio, "0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(
                            radio.positionTicker, 1000);
                }
            }
        }
    }
}
