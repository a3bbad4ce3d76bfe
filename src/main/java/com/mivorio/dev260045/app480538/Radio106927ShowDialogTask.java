package com.mivorio.dev260045.app480538;

/**
 * Runnable that opens the track-info dialog with only the item's title and description. It clears
 * the pending lookup and blanks artist, album, year and shoutcast text.
 */
final class Radio106927ShowDialogTask implements Runnable {

    Radio106927ShowDialogTask(Radio106927 radio106927, AudioItem audioitem) {
        radio = radio106927;
        item = audioitem;
    }

    @Override
    public final void run() {
        String none = "";
        String empty = "";
        // Dialog 3 is removed and pendingTask cleared first, so a late cancel of dialog 3 finds
        // nothing to cancel.
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.pendingTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = none;
        radio.trackInfoAlbum = empty;
        radio.trackInfoYear = empty;
        radio.trackInfoShoutcast = none;
        radio.trackInfoDescription = item.getDescription();
        radio.listOffset = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final AudioItem item;
    final Radio106927 radio;
}
