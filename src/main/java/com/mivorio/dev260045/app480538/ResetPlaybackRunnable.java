/*
 * Removes dialog 3 and drops the radio's pending item and info task. It then fills the track-info
 * fields from the item's title and description, blanking artist, album, year and shoutcast.
 * Finally it resets the scroll position, sets showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class ResetPlaybackRunnable implements Runnable {
    private final AudioItem item;
    private final Radio106945 radio;

    ResetPlaybackRunnable(Radio106945 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.infoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
