/*
 * Runnable that shows dialog 2 with only the item's title and description: it closes dialog 3,
 * clears pending state, blanks the artist, album, year and shoutcast fields, and resets the
 * scroll.
 */
package com.mivorio.dev260045.app480538;

final class Radio106937PlayTask implements Runnable {
    private final Radio106937 radio;
    private final AudioItem item;
    Radio106937PlayTask(final Radio106937 r, final AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.clearPendingItem();
        radio.clearPendingTask();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.resetTrackInfoScroll();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
