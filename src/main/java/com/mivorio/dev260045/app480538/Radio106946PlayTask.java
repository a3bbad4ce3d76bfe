/*
 * Opens dialog 2 for an item without metadata. It removes dialog 3 and clears the pending item and
 * task. Title and description come from the item, and every other field is left empty. Then it
 * resets the scroll offset and sets showingTrackInfo.
 */
package com.mivorio.dev260045.app480538;

final class Radio106946PlayTask implements Runnable {
    Radio106946PlayTask(Radio106882 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        radio.removeDialog(3);
        Radio106882.clearTrackInfoItem(radio);
        Radio106882.clearTrackInfoTask(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio106882.resetTrackInfoScroll(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio106882 radio;
    final AudioItem item;
}
