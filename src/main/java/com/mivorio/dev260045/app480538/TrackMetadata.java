package com.mivorio.dev260045.app480538;

/**
 * A live stream's SHOUTcast status, as its server's /7.html page gives it: listeners now, stream
 * status, peak, max and unique listeners, bitrate and the song playing.
 */
final class TrackMetadata {

    private static final TrackMetadata EMPTY = new TrackMetadata(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    TrackMetadata(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners,
            int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /**
     * The shared "no status" instance; callers compare it by reference.
     */
    static TrackMetadata empty() {
        return EMPTY;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    /**
     * 1 while the stream is on air, 0 otherwise.
     */
    int getStatus() {
        return status;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    /**
     * In kbit/s.
     */
    int getBitrate() {
        return bitrate;
    }

    /**
     * Never null; "" when the server names no song.
     */
    String getSongTitle() {
        return songTitle;
    }
}
