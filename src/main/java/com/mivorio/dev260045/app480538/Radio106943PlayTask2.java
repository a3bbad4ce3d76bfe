/*
 * Runnable that closes dialog 3 and clears the pending item and loader. It fills only the title
 * and description, blanks the other track info fields, zeroes scrollY and shows dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class Radio106943PlayTask2 implements Runnable {
    private final Radio106943 radio;
    private final AudioItem item;
    Radio106943PlayTask2(final Radio106943 r, final AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.currentLoader = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.scrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
