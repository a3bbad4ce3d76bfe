/*
 * Opens DIALOG_TRACK_INFO for an item without metadata. It removes DIALOG_GETTING_TRACK_INFO and
 * clears the pending item and task. Title and description come from the item, and all other fields
 * stay empty. Then it resets the scroll offset and sets showingTrackInfo.
 */
package com.mivorio.dev260045.app480538;

final class Radio106947PlayTask implements Runnable {
    Radio106947PlayTask(Radio106947 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        radio.removeDialog(Radio106947.DIALOG_GETTING_TRACK_INFO);
        radio.trackInfoItem = null;
        radio.trackInfoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(Radio106947.DIALOG_TRACK_INFO);
    }

    final Radio106947 radio;
    final AudioItem item;
}
