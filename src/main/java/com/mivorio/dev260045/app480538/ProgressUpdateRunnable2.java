package com.mivorio.dev260045.app480538;

final class ProgressUpdateRunnable2 implements Runnable {
    final Radio106887 radio;
    ProgressUpdateRunnable2(Radio106887 r) { radio = r; }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int pos = radio.audioService.getPosition();
                if (pos != -1) {
                    radio.seekBar.setProgress(pos);
                    Radio106887.setTimeText(radio, Radio106887.formatTime(pos));
                } else {
                    radio.seekBar.setProgress(pos);
                    Radio106887.setTimeText(radio, "0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.timeTicker, 1000L);
                }
            } else {
                Radio106887.checkSession();
                int pos = radio.audioService.getPosition();
                if (pos != -1) {
                    Radio106887.setTimeText(radio, Radio106887.formatTime(pos));
                } else {
                    Radio106887.setTimeText(radio, "0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(radio.timeTicker, 1000L);
                }
            }
        }
    }
}
