package com.mivorio.dev260045.app480538;

/**
 * Formats a playback position for the time label.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * A position in milliseconds as m:ss: 73000 gives "1:13", 0 (or less) gives "0:00".
     */
    public static String formatTime(int position) {
        int seconds = Math.max(position, 0) / 1000;
        int secondsOfMinute = seconds % 60;
        return (seconds / 60) + (secondsOfMinute < 10 ? ":0" : ":") + secondsOfMinute;
    }
}
