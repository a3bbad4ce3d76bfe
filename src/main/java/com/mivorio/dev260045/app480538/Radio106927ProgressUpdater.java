package com.mivorio.dev260045.app480538;

/**
 * Runnable that updates the seek bar and elapsed-time text from the playback service's position,
 * and reposts itself every second while playing.
 */
final class Radio106927ProgressUpdater implements Runnable {
    Radio106927ProgressUpdater(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void run() {
        String s;
        int i;
label0:
        {
            if(radio.audioService != null) {
                if(radio.seekBar != null) {
                    // A position of -1 shows the text "0:00", and the same -1 is handed to the
                    // seek bar.
                    if((i = radio.audioService.getPosition()) != -1) {
                        radio.seekBar.setProgress(i);
                        s = TimeFormatter.formatTime(i);
                        radio.setTimeText(s);
                    } else
                    {
                        radio.seekBar.setProgress(i);
                        s = "0:00";
                        radio.setTimeText(s);
                    }
                    // It reposts only while playing, so the updates stop on pause or stop until
                    // something posts the runnable again. Without a seek bar the time view posts
                    // it, so one of the two views must exist.
                    if(radio.audioService.isPlaying())
                        radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
                } else
                {
                    if((i = radio.audioService.getPosition()) != -1)
                    {
                        s = TimeFormatter.formatTime(i);
                        radio.setTimeText(s);
                    } else
                    {
                        s = "0:00";
                        radio.setTimeText(s);
                    }
                    if(radio.audioService.isPlaying())
                        radio.timeCurrentView.postDelayed(radio.progressUpdater, 1000L);
                }
            }
            return;
        }
    }

    final Radio106927 radio;
}
